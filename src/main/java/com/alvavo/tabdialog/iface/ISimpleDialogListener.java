package com.alvavo.tabdialog.iface;

import android.app.Dialog;

/**
 * Receives the dialog's button clicks. Implemented by the target fragment or, when there is none,
 * by the activity.
 */
public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode, Dialog dialog);

    void onNegativeButtonClicked(int requestCode, Dialog dialog);

    void onNeutralButtonClicked(int requestCode, Dialog dialog);
}
