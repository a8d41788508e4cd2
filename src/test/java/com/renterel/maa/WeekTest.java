/*
 * Starts TabbedActivity in Robolectric with a "weekno" extra and checks the pager it builds: four
 * week tabs, the page it opens on and the text that page shows. One test checks that the tabs stay
 * within weeks 1 to 40 at both ends. Another moves to the fourth tab and enters a wrong code in
 * the pro dialog. Each test builds its own activity through weeks().
 */
package com.renterel.maa;

import static com.renterel.maa.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renterel.maa.database.ProValidator;
import com.renterel.maa.database.WeeklyDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Week by week: TabbedActivity as the home screen's week image starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so its tabs and pages
     * exist before idle(0) and the checks run.
     */
    TabbedActivity weeks(int weekno) {
        TabbedActivity weeks = Robolectric.buildActivity(TabbedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabbedActivity.class).putExtra("weekno", weekno)).setup().get();
        idle(0);
        return weeks;
    }

    @Test
    public void showsFourWeekTabsAroundTheWeekWithItsTexts() {
        TabbedActivity weeks = weeks(11);
        TabLayout tabs = weeks.findViewById(R.id.tab_title);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Week: 10", tabs.getTabAt(0).getText().toString());
        assertEquals("Week: 13", tabs.getTabAt(3).getText().toString());
        ViewPager pager = weeks.findViewById(R.id.viewpager);
        // Index 2 is the third tab, labelled Week: 12, so weekno 11 opens on week 12.
        assertEquals(2, pager.getCurrentItem());
        // The selected tab shows week 12's texts.
        for (Fragment page : weeks.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("section_number") == 3) {
                // data12[1] is HTML, so it is rendered with fromHtml the same way and only the
                // plain text is compared.
                assertEquals(Html.fromHtml(WeeklyDataProvider.data12[1], Html.FROM_HTML_MODE_LEGACY).toString(),
                        ((TextView) page.getView().findViewById(R.id.child)).getText().toString());
                return;
            }
        }
        // Reached only when no fragment has section number 3, meaning that page was never built.
        fail();
    }

    @Test
    public void theEdgeWeeksKeepTheTabsInsideOneToForty() {
        // Without limits, the weekno-1 to weekno+2 window seen with 11 would start at -1 for week
        // 0 and end at 42 for week 40; both ends are held at 1 and 40.
        assertEquals("Week: 1", ((TabLayout) weeks(0).findViewById(R.id.tab_title)).getTabAt(0).getText().toString());
        assertEquals("Week: 40", ((TabLayout) weeks(40).findViewById(R.id.tab_title)).getTabAt(3).getText().toString());
    }

    @Test
    public void theFourthTabAsksForAProCodeAndAWrongOneIsRefused() {
        TabbedActivity weeks = weeks(11);
        ((ViewPager) weeks.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Waits 500 rather than 0 so the dialog raised by the page change is up before it is
        // fetched.
        idle(500);
        AlertDialog pro = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) pro.findViewById(R.id.key)).setText("123456");
        pro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("Code Invalid", ShadowToast.getTextOfLatestToast());
        // A refused code must leave the stored pro state unset, and the activity then finishes.
        assertFalse(new ProValidator(weeks).isPro());
        assertTrue(weeks.isFinishing());
    }
}
