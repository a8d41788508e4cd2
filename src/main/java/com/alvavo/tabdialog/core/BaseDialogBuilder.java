/*
 * Fluent builder that collects dialog settings, instantiates a BaseDialogFragment subclass by
 * class name, hands it the settings as arguments and shows it through the given FragmentManager.
 * Each setter stores a field and returns self(), so subclasses, typed by the recursive T
 * parameter, can chain their own setters with these. Subclasses supply self() and
 * prepareArguments(); create() starts from the Bundle that prepareArguments() returns and adds the
 * shared keys to it. Every call to show() or showAllowingStateLoss() builds a new fragment.
 */
package com.alvavo.tabdialog.core;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alvavo.tabdialog.iface.IViewPagerAdapterInterface;

public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    public static final String DEFAULT_TAG = "simple_dialog";
    /**
     * Used when no request code is set; without a target fragment it is still written into the
     * arguments.
     */
    public static final int DEFAULT_REQUEST_CODE = -42;
    public static final String ARG_REQUEST_CODE = "request_code";
    public static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";
    public static String ARG_USE_DARK_THEME = "usedarktheme";
    public static String ARG_USE_LIGHT_THEME = "uselighttheme";
    public static String ARG_USE_CUSTOM_THEME = "usecustomtheme";

    protected final Context mContext;
    protected final FragmentManager mFragmentManager;
    protected final Class<? extends BaseDialogFragment> mClass;
    private Fragment mTargetFragment;
    private String mTag = DEFAULT_TAG;
    private int mRequestCode = DEFAULT_REQUEST_CODE;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;
    private int mUseCustomTheme = 0;
    private boolean mUseDarkTheme = false;
    private boolean mUseLightTheme = false;
    private IViewPagerAdapterInterface mViewPagerListener;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager,
                             Class<? extends BaseDialogFragment> cls,
                             IViewPagerAdapterInterface viewPagerListener) {
        mFragmentManager = fragmentManager;
        // Only the application context is kept, so the builder holds no reference to the context
        // passed in.
        mContext = context.getApplicationContext();
        mClass = cls;
        mViewPagerListener = viewPagerListener;
    }

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public T setCancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        // Allowing dismissal on outside touch also forces cancelable to true; passing false leaves
        // mCancelable unchanged, and a later setCancelable(false) still overrides it.
        if (cancelable) {
            mCancelable = true;
        }
        return self();
    }

    public T setTargetFragment(Fragment fragment, int requestCode) {
        mTargetFragment = fragment;
        mRequestCode = requestCode;
        return self();
    }

    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    public T setTag(String tag) {
        mTag = tag;
        return self();
    }

    public T useCustomTheme(int useCustomTheme) {
        mUseCustomTheme = useCustomTheme;
        return self();
    }

    private BaseDialogFragment create() {
        Bundle args = prepareArguments();
        // The subclass arguments are built first and passed in at instantiation; the shared keys
        // below go into the same Bundle afterwards.
        BaseDialogFragment dialog = (BaseDialogFragment) Fragment.instantiate(mContext, mClass.getName(), args);
        args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
        args.putBoolean(ARG_USE_DARK_THEME, mUseDarkTheme);
        args.putBoolean(ARG_USE_LIGHT_THEME, mUseLightTheme);
        args.putInt(ARG_USE_CUSTOM_THEME, mUseCustomTheme);
        // With a target fragment the request code travels with setTargetFragment; otherwise it is
        // stored under ARG_REQUEST_CODE so the dialog can still read it.
        if (mTargetFragment != null) {
            dialog.setTargetFragment(mTargetFragment, mRequestCode);
        } else {
            args.putInt(ARG_REQUEST_CODE, mRequestCode);
        }
        // Cancelable is set on the fragment itself rather than carried in the arguments.
        dialog.setCancelable(mCancelable);

        dialog.setViewPagerListener(mViewPagerListener);
        return dialog;
    }

    public DialogFragment show() {
        BaseDialogFragment dialog = create();
        dialog.show(mFragmentManager, mTag);
        return dialog;
    }

    public DialogFragment showAllowingStateLoss() {
        BaseDialogFragment dialog = create();
        dialog.showAllowingStateLoss(mFragmentManager, mTag);
        return dialog;
    }

    /**
     * Returns this as T so chained setters keep the subclass type.
     */
    protected abstract T self();

    protected abstract Bundle prepareArguments();

}
