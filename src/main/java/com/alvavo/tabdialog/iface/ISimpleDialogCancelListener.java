package com.alvavo.tabdialog.iface;

/**
 * Told when the dialog is cancelled (back key or a touch outside), found the same way as
 * ISimpleDialogListener.
 */
public interface ISimpleDialogCancelListener {

    void onCancelled(int requestCode);
}
