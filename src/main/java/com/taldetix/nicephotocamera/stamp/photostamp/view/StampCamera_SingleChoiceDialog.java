/*
 * Builds an AlertDialog whose rows are the items' string forms and reports the chosen row, as both
 * its index and its object, to an ItemSelectListener. Subclasses supply the list and the index to
 * check. Every call to show builds a fresh dialog from the same list.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.ItemSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * A single-choice list of the items' text; choosing one reports onSelect(index, item) and closes.
 */
public class StampCamera_SingleChoiceDialog {
    private final Context context;
    private final List<?> items;
    private final int checkedIndex;
    private final ItemSelectListener listener;

    /**
     * Opens with no row checked.
     */
    public StampCamera_SingleChoiceDialog(Context context, List<?> items, ItemSelectListener listener) {
        this(context, items, -1, listener);
    }

    /**
     * checkedIndex is the row shown as chosen, -1 for none. A missing list shows no rows.
     */
    protected StampCamera_SingleChoiceDialog(Context context, List<?> items, int checkedIndex, ItemSelectListener listener) {
        this.context = context;
        // Replacing null with an empty list lets show build a zero-length label array instead of
        // failing.
        this.items = items == null ? Collections.emptyList() : items;
        this.checkedIndex = checkedIndex;
        this.listener = listener;
    }

    public AlertDialog show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            // String.valueOf uses each item's toString, so the row text is whatever the item type
            // prints, such as 3:4 or 1080x1920; a null item reads null.
            labels[i] = String.valueOf(items.get(i));
        }
        return new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is a row index and equals the list index, since the labels were
                        // built in list order; the dialog closes before the listener runs.
                        dialog.dismiss();
                        listener.onSelect(which, items.get(which));
                    }
                })
                .show();
    }
}
