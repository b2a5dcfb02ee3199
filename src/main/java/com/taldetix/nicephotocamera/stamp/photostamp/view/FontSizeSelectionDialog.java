/*
 * Offers the fixed font sizes in a single-choice dialog and hands the chosen size, unboxed from
 * the list, to a FontSizeSelectListener.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.view;

import android.content.Context;

import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.FontSizeSelectListener;
import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.ItemSelectListener;

import java.util.Arrays;
import java.util.List;

/**
 * The stamp font sizes, the current one checked.
 */
public class FontSizeSelectionDialog extends StampCamera_SingleChoiceDialog {
    /**
     * Sizes appear in this order, and a row's index is its position here.
     */
    private static final List<Integer> FONT_SIZES = Arrays.asList(8, 10, 12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 48);

    public FontSizeSelectionDialog(Context context, final FontSizeSelectListener listener, int currentSize) {
        // indexOf boxes currentSize and compares by value, so 14 checks the fourth row (index 3),
        // while a size not listed, such as 15, gives -1 and no row starts checked.
        super(context, FONT_SIZES, FONT_SIZES.indexOf(currentSize), new ItemSelectListener() {
            @Override
            public void onSelect(int index, Object item) {
                // The item always comes from FONT_SIZES, so the cast to Integer holds.
                listener.onSelect(index, (Integer) item);
            }
        });
    }
}
