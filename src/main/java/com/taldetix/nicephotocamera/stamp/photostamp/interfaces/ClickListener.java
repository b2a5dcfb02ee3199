/*
 * Declares two row callbacks; implementers get the touched view with its position, so one listener
 * can serve every row.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.interfaces;

import android.view.View;

/**
 * Taps and long presses on a RecyclerView row, with the row's adapter position.
 */
public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
