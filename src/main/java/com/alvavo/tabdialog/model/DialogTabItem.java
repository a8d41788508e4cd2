package com.alvavo.tabdialog.model;

import androidx.fragment.app.Fragment;

/**
 * One tab of a tab dialog: its page and its title.
 */
public class DialogTabItem {

    private final Fragment mFragment;
    private final String mTitle;

    public DialogTabItem(Fragment fragment, String title) {
        mFragment = fragment;
        mTitle = title;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public String getTitle() {
        return mTitle;
    }
}
