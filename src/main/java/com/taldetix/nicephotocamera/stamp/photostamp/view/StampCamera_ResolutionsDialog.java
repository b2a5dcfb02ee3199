/*
 * Shows the given picture sizes in a single-choice dialog, checks the one equal to selected and
 * passes the pick to the listener.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.view;

import android.app.Activity;

import com.otaliastudios.cameraview.size.Size;
import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.ItemSelectListener;

import java.util.List;

/**
 * The picture sizes of the selected aspect ratio, the selected one checked.
 */
public class StampCamera_ResolutionsDialog extends StampCamera_SingleChoiceDialog {
    public StampCamera_ResolutionsDialog(Activity activity, List<Size> resolutions, Size selected, ItemSelectListener listener) {
        // A null list checks nothing here, and the base class then treats it as empty, so the
        // dialog opens with no rows instead of failing.
        super(activity, resolutions, resolutions == null ? -1 : resolutions.indexOf(selected), listener);
    }
}
