/*
 * Builds and shows AlertDialogs in one call: a plain message with one button, and a dialog
 * wrapping a custom view whose positive button does not close it by itself. Both return a dialog
 * that is already on screen.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialogs shared by the screens.
 */
public class DialogFactory {

    public static AlertDialog showDialogWithOneButton(Context context, String title, String message, String buttonText,
                                                      DialogInterface.OnClickListener listener) {
        // show() both creates and displays the dialog; with a null listener the button simply
        // closes it.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    /**
     * Shows view under the title. -1 for a button's text means OK or Cancel. The positive button
     * only calls listener, which dismisses the dialog once its input is accepted; Cancel closes it.
     */
    public static AlertDialog showCustomAlertDialog(Context context, View view, int titleRes, int positiveRes, int negativeRes,
                                                    final DialogInterface.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(view)
                .setPositiveButton(positiveRes == -1 ? android.R.string.ok : positiveRes, null)
                .setNegativeButton(negativeRes == -1 ? android.R.string.cancel : negativeRes, null)
                .show();
        // The button exists only after show(), so its click listener is replaced here. That
        // replacement bypasses the builder's automatic dismiss, which is why rejected input keeps
        // the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return dialog;
    }
}
