package com.alvavo.tabdialog.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvavo.tabdialog.iface.ISimpleDialogCancelListener;
import com.alvavo.tabdialog.iface.IViewPagerAdapterInterface;

/**
 * Base of the dialogs made by BaseDialogBuilder. It holds the pages' adapter interface, reads the
 * request code and the touch-outside flag from the arguments, and finds the listeners: the target
 * fragment if it implements the listener interface, else the activity if it does.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private IViewPagerAdapterInterface mViewPagerListener;

    public void setViewPagerListener(IViewPagerAdapterInterface viewPagerListener) {
        mViewPagerListener = viewPagerListener;
    }

    protected IViewPagerAdapterInterface getViewPagerListener() {
        return mViewPagerListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(requireContext(), getTheme());
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        return dialog;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ISimpleDialogCancelListener listener = getDialogListener(ISimpleDialogCancelListener.class);
        if (listener != null) {
            listener.onCancelled(getRequestCode());
        }
    }

    /**
     * The target request code when a target fragment is set, else ARG_REQUEST_CODE.
     */
    @SuppressWarnings("deprecation")
    protected int getRequestCode() {
        if (getTargetFragment() != null) {
            return getTargetRequestCode();
        }
        return getArguments().getInt(BaseDialogBuilder.ARG_REQUEST_CODE);
    }

    /**
     * The target fragment if it implements listenerClass, else the activity if it does, else null.
     */
    @SuppressWarnings("deprecation")
    protected <T> T getDialogListener(Class<T> listenerClass) {
        Fragment target = getTargetFragment();
        if (listenerClass.isInstance(target)) {
            return listenerClass.cast(target);
        }
        if (listenerClass.isInstance(getActivity())) {
            return listenerClass.cast(getActivity());
        }
        return null;
    }
}
