/*
 * Shows the given aspect ratios in a single-choice dialog, checks the one equal to selected and
 * passes the pick straight to the listener.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.view;

import android.app.Activity;

import com.otaliastudios.cameraview.size.AspectRatio;
import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.ItemSelectListener;

import java.util.List;

/**
 * The camera's picture aspect ratios, the selected one checked.
 */
public class StampCamera_AspectRatioDialog extends StampCamera_SingleChoiceDialog {
    public StampCamera_AspectRatioDialog(Activity activity, List<AspectRatio> aspectRatios, AspectRatio selected, ItemSelectListener listener) {
        // indexOf compares with equals, so an equal ratio held in another instance is still found;
        // no match gives -1 and no checked row.
        super(activity, aspectRatios, aspectRatios.indexOf(selected), listener);
    }
}
