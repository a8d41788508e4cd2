package com.alvavo.tabdialog.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvavo.tabdialog.core.BaseDialogBuilder;
import com.alvavo.tabdialog.core.BaseDialogFragment;
import com.alvavo.tabdialog.iface.ISimpleDialogListener;
import com.alvavo.tabdialog.iface.IViewPagerAdapterInterface;
import com.google.android.material.tabs.TabLayout;

/**
 * Dialog with a title, a subtitle, one tab per page of its IViewPagerAdapterInterface, an optional
 * divider and a positive and a negative button. The views are built in code. The buttons call the
 * ISimpleDialogListener (target fragment, else activity) and then dismiss the dialog, if the
 * listener has not already done so.
 */
public class TabDialogFragment extends BaseDialogFragment {

    protected static final String ARG_TITLE = "title";
    protected static final String ARG_SUBTITLE = "subtitle";
    protected static final String ARG_SHOW_BOTTOM_DIVIDER = "show_bottom_divider";
    protected static final String ARG_POSITIVE_BUTTON = "positive_button";
    protected static final String ARG_NEGATIVE_BUTTON = "negative_button";

    private static final int PAGER_HEIGHT_DP = 400;

    public static TabDialogBuilder createBuilder(Context context, FragmentManager fragmentManager,
                                                 IViewPagerAdapterInterface viewPagerListener) {
        return new TabDialogBuilder(context, fragmentManager, TabDialogFragment.class, viewPagerListener);
    }

    /**
     * Returned view becomes the dialog's content, so the child fragment manager finds the
     * ViewPager by its id and attaches the pages there.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(dp(context, 24), dp(context, 20), dp(context, 24), 0);
        setTextOrHide(title, args.getCharSequence(ARG_TITLE));
        root.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView subTitle = new TextView(context);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ColorStateList secondary = themeColor(context, android.R.attr.textColorSecondary);
        if (secondary != null) {
            subTitle.setTextColor(secondary);
        }
        subTitle.setPadding(dp(context, 24), dp(context, 4), dp(context, 24), dp(context, 8));
        setTextOrHide(subTitle, args.getCharSequence(ARG_SUBTITLE));
        root.addView(subTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TabLayout tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        root.addView(tabLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewPager viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        int pagerHeight = Math.min(dp(context, PAGER_HEIGHT_DP),
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f));
        root.addView(viewPager, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight));

        final IViewPagerAdapterInterface pages = getViewPagerListener();
        if (pages != null) {
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                    FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @NonNull
                @Override
                public Fragment getItem(int position) {
                    return pages.getItem(position);
                }

                @Override
                public int getCount() {
                    return pages.getCount();
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return pages.getTitle(position);
                }
            });
            tabLayout.setupWithViewPager(viewPager);
        }

        if (args.getBoolean(ARG_SHOW_BOTTOM_DIVIDER, false)) {
            View divider = new View(context);
            Drawable drawable = themeDrawable(context, android.R.attr.listDivider);
            divider.setBackground(drawable != null ? drawable : new ColorDrawable(0x1F000000));
            root.addView(divider, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1)));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(dp(context, 8), dp(context, 4), dp(context, 8), dp(context, 4));
        addButton(buttons, args.getCharSequence(ARG_NEGATIVE_BUTTON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISimpleDialogListener listener = getDialogListener(ISimpleDialogListener.class);
                if (listener != null) {
                    listener.onNegativeButtonClicked(getRequestCode(), getDialog());
                }
                dismissAllowingStateLoss();
            }
        });
        addButton(buttons, args.getCharSequence(ARG_POSITIVE_BUTTON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISimpleDialogListener listener = getDialogListener(ISimpleDialogListener.class);
                if (listener != null) {
                    listener.onPositiveButtonClicked(getRequestCode(), getDialog());
                }
                dismissAllowingStateLoss();
            }
        });
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static void setTextOrHide(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static void addButton(LinearLayout row, CharSequence text, View.OnClickListener onClick) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = row.getContext();
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        ColorStateList accent = themeColor(context, android.R.attr.colorAccent);
        if (accent != null) {
            button.setTextColor(accent);
        }
        button.setOnClickListener(onClick);
        row.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Nullable
    private static ColorStateList themeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    @Nullable
    private static Drawable themeDrawable(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    private static int dp(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static class TabDialogBuilder extends BaseDialogBuilder<TabDialogBuilder> {

        private CharSequence mTitle;
        private CharSequence mSubTitle;
        private boolean mShowBottomDivider;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;

        protected TabDialogBuilder(Context context, FragmentManager fragmentManager,
                                   Class<? extends TabDialogFragment> clazz,
                                   IViewPagerAdapterInterface viewPagerListener) {
            super(context, fragmentManager, clazz, viewPagerListener);
        }

        @Override
        protected TabDialogBuilder self() {
            return this;
        }

        public TabDialogBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public TabDialogBuilder setSubTitle(CharSequence subTitle) {
            mSubTitle = subTitle;
            return this;
        }

        public TabDialogBuilder showBottomDivider() {
            mShowBottomDivider = true;
            return this;
        }

        public TabDialogBuilder setPositiveButtonText(CharSequence text) {
            mPositiveButtonText = text;
            return this;
        }

        public TabDialogBuilder setNegativeButtonText(CharSequence text) {
            mNegativeButtonText = text;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, mTitle);
            args.putCharSequence(ARG_SUBTITLE, mSubTitle);
            args.putBoolean(ARG_SHOW_BOTTOM_DIVIDER, mShowBottomDivider);
            args.putCharSequence(ARG_POSITIVE_BUTTON, mPositiveButtonText);
            args.putCharSequence(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
            return args;
        }
    }
}
