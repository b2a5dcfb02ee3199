/*
 * A single callback carrying both the chosen row's index and its size value.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.interfaces;

/**
 * Reports the font size chosen in FontSizeSelectionDialog.
 */
public interface FontSizeSelectListener {
    void onSelect(int index, int size);
}
