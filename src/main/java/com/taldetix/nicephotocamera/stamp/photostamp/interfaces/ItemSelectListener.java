/*
 * A single callback; item is an untyped Object, so receivers cast it to whatever the list held.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.interfaces;

/**
 * Reports the row chosen in a list dialog: its index and the item shown there.
 */
public interface ItemSelectListener {
    void onSelect(int index, Object item);
}
