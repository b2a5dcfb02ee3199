/*
 * Shows a single-choice list of font names and reports the one tapped. show builds the list each
 * time from asset font files and the stored family names. It renders each row as previewText in
 * that row's font and pre-checks currentFont. A tap dismisses the dialog, then calls the listener
 * with the index and name.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArraySet;

import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.ItemSelectListener;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_CommonUtilities;
import com.taldetix.nicephotocamera.stamp.photostamp.utils.StampCamera_PrefsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fonts to choose from: the font files in the app's assets, then the families chosen on the
 * add-font screen ("SelectedFonts"). Each row shows previewText in its font.
 */
public class FontFormatSelectionDialog {
    private final Context context;
    private final String previewText;
    private final String currentFont;
    private final ItemSelectListener listener;

    public FontFormatSelectionDialog(Context context, String previewText, String currentFont, ItemSelectListener listener) {
        this.context = context;
        this.previewText = previewText;
        this.currentFont = currentFont;
        this.listener = listener;
    }

    private List<String> getFonts() {
        List<String> fonts = new ArrayList<>();
        try {
            // Only the top level of assets is listed, so font files in subfolders are not offered.
            for (String file : context.getAssets().list("")) {
                if (StampCamera_CommonUtilities.isAssetFont(file)) fonts.add(file);
            }
        } catch (IOException e) {
            // no asset fonts
        }
        // The stored set has no order, so the families after the asset fonts may appear in any
        // order.
        fonts.addAll(StampCamera_PrefsUtils.getList(context, "SelectedFonts", new ArraySet<>()));
        return fonts;
    }

    public AlertDialog show() {
        final List<String> fonts = getFonts();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, fonts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(previewText);
                // Rows are reused, so the font is set on every bind to keep each row in its own
                // font; family fonts appear once the provider answers.
                StampCamera_CommonUtilities.setTypeFace(context, fonts.get(position), row);
                return row;
            }
        };
        // indexOf gives -1 when currentFont is not in the list, which leaves no row checked.
        return new AlertDialog.Builder(context)
                .setSingleChoiceItems(adapter, fonts.indexOf(currentFont), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tap itself closes the dialog, since it has no OK button.
                        dialog.dismiss();
                        listener.onSelect(which, fonts.get(which));
                    }
                })
                .show();
    }
}
