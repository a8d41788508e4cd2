package com.alvavo.tabdialog.iface;

import androidx.fragment.app.Fragment;

/**
 * Supplies the pages of a tab dialog: one tab per page, titled by getTitle.
 */
public interface IViewPagerAdapterInterface {

    Fragment getItem(int selectedTabPosition);

    int getCount();

    CharSequence getTitle(int position);
}
