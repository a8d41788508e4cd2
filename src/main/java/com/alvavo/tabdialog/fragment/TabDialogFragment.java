/*
 * Turns builder settings plus an in-memory page source into a tabbed dialog. TabDialogBuilder
 * writes the title, subtitle, divider flag and button texts into the argument Bundle, and
 * onCreateView reads them back under the same keys while building every view in code. The pages
 * come from the IViewPagerAdapterInterface held only in a field of the base class, so it must be
 * set before the dialog is shown, and a recreated fragment has none. onStart stretches the window
 * once the dialog is up, and each button resolves its listener and request code through the base
 * class at click time.
 */
package com.alvavo.tabdialog.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    /**
     * These keys are shared by prepareArguments and onCreateView; renaming a key in only one place
     * makes the view read null or false.
     */
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_SUBTITLE = "subtitle";
    protected static final String ARG_SHOW_BOTTOM_DIVIDER = "show_bottom_divider";
    protected static final String ARG_POSITIVE_BUTTON = "positive_button";
    protected static final String ARG_NEGATIVE_BUTTON = "negative_button";

    /**
     * Hands the base builder this class and the page source, along with the context and the
     * manager.
     */
    public static TabDialogBuilder createBuilder(Context context, FragmentManager fragmentManager,
                                                 IViewPagerAdapterInterface viewPagerListener) {
        return new TabDialogBuilder(context, fragmentManager, TabDialogFragment.class, viewPagerListener);
    }

    /**
     * Returned view becomes the dialog's content, so the child fragment manager finds the
     * ViewPager by its id and attaches the pages there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments();
        // Pixels per dp, rounded to a whole number: density 2.625 gives 3, so the 16 dp padding
        // below is 48 px, and density 0.75 rounds up to 1.
        int dp = Math.round(context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16 * dp, 16 * dp, 16 * dp, 8 * dp);

        TextView title = new TextView(context);
        title.setTextSize(20);
        title.setText(args.getCharSequence(ARG_TITLE));
        root.addView(title);

        TextView subTitle = new TextView(context);
        subTitle.setText(args.getCharSequence(ARG_SUBTITLE));
        root.addView(subTitle);

        final IViewPagerAdapterInterface pages = getViewPagerListener();
        if (pages == null) {
            // Recreated by the system, which keeps no pages adapter: the dialog closes.
            dismissAllowingStateLoss();
            return null;
        }
        TabLayout tabLayout = new TabLayout(context);
        root.addView(tabLayout);
        ViewPager viewPager = new ViewPager(context);
        // The pager adapter adds each page to its container by id, so the pager needs a real one;
        // a fresh id is generated each time the view is built.
        viewPager.setId(View.generateViewId());
        // Only the visible page is resumed; the other pages stop at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Asked only for a position whose page the child fragment manager does not already
                // hold.
                return pages.getItem(position);
            }

            @Override
            public int getCount() {
                // Sets the number of pages and, through the TabLayout, the number of tabs; zero
                // leaves both empty.
                return pages.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.getTitle(position);
            }
        });
        // Builds one tab per page from getPageTitle and keeps the selected tab and the page in
        // step both ways.
        tabLayout.setupWithViewPager(viewPager);
        // Fixed height, since the window set in onStart wraps its content: 400 dp is 1200 px at
        // density 3.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400 * dp));

        if (args.getBoolean(ARG_SHOW_BOTTOM_DIVIDER)) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.LTGRAY);
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // The negative button goes in first so it sits before the positive one in the
        // right-aligned row; each button is added even when its text was never set.
        addButton(buttons, args.getCharSequence(ARG_NEGATIVE_BUTTON), false);
        addButton(buttons, args.getCharSequence(ARG_POSITIVE_BUTTON), true);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog: the window takes the full screen width
        // and a height fitted to the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The button calls the listener with the request code, then the dialog closes if the listener
     * has not closed it.
     */
    private void addButton(LinearLayout row, CharSequence text, final boolean positive) {
        Button button = new Button(row.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on each click, so whichever fragment or activity is present at that
                // moment gets the call; when neither implements the interface, nobody is told.
                ISimpleDialogListener listener = getDialogListener(ISimpleDialogListener.class);
                // Only the positive and negative buttons are wired; the neutral callback is never
                // made here.
                if (listener != null && positive) {
                    listener.onPositiveButtonClicked(getRequestCode(), getDialog());
                } else if (listener != null) {
                    listener.onNegativeButtonClicked(getRequestCode(), getDialog());
                }
                // Runs with or without a listener, so any click closes the dialog; allowing state
                // loss keeps a click that comes after the state is saved from throwing.
                dismissAllowingStateLoss();
            }
        });
        row.addView(button);
    }

    public static class TabDialogBuilder extends BaseDialogBuilder<TabDialogBuilder> {

        /**
         * These fields stay null or false until their setters run, and all five go into the
         * arguments as they are.
         */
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
            // Builds a new Bundle on each call, with all five keys always present, null values
            // included.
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
