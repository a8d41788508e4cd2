/*
 * Drives MainActivity under Robolectric with the dates set 45 days back and checks the terms
 * dialog, the week display, the first-run tutorial, the voice button, the rating prompt, the menu
 * actions and the ad. Most tests store terms acceptance in the "EULA" preferences before building
 * the screen, so the terms dialog does not come first. Each test then builds the screen through
 * home() and reads any dialog through the latest one shown. Small helpers find the topmost
 * tutorial overlay and the toolbar's navigation button by walking view children.
 */
package com.renterel.maa;

import static com.renterel.maa.TestSupport.idle;
import static com.renterel.maa.TestSupport.setDates;
import static com.renterel.maa.TestSupport.started;
import static com.renterel.maa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.renterel.maa.database.DataProvider;
import com.renterel.maa.database.RateCheckerClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen as SplashActivity reaches it, 45 days after the menstruation date: week 6, day 3.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void dates() {
        // Runs before every test, so each screen starts 45 days after the menstruation date: 45 =
        // 6 × 7 + 3 gives week 6, day 3.
        TestSupport.soundsLastASecond();
        setDates(app, 45);
    }

    MainActivity home() {
        // setup() takes the activity through create, start and resume, so dialogs raised in those
        // steps already exist once idle(200) has run.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        return home;
    }

    void acceptTerms() {
        // Writes the same key the terms dialog's accept button stores, and commits synchronously
        // so the next built screen already reads it.
        app.getSharedPreferences("EULA", 0).edit().putBoolean("EULA", true).commit();
    }

    static AlertDialog dialog() {
        // The cast expects an AppCompat AlertDialog and throws ClassCastException if the latest
        // dialog is of another kind.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        // idle(0) runs whatever the click posted, such as finishing the activity or starting
        // another.
        idle(0);
    }

    @Test
    public void termsAcceptIsRememberedAndDeclineClosesTheScreen() {
        MainActivity declined = home();
        // Declining stores nothing, so the next screen asks again.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());

        home();
        AlertDialog terms = dialog();
        press(DialogInterface.BUTTON_POSITIVE);
        // The default of false makes this fail unless the positive button really wrote true.
        assertTrue(app.getSharedPreferences("EULA", 0).getBoolean("EULA", false));
        home();
        // The accepted terms stop a new dialog from appearing, so the latest dialog is still the
        // one pressed before.
        assertEquals(terms, dialog());
    }

    @Test
    public void showsTheWeekTheDaysLeftTheDescriptionTheImageAndTheTrimesterBars() {
        acceptTerms();
        // Counted before both screens are built, so the difference measures only the threads these
        // two screens add.
        long loaders = picassoDispatchers();
        home();
        MainActivity home = home();
        // Both screens' images go through one image loader.
        assertTrue(picassoDispatchers() - loaders <= 1);
        // 45 days give 6 full weeks and 3 days.
        assertEquals("6 সপ্তাহ 3 দিন", ((TextView) home.findViewById(R.id.current_week)).getText().toString());
        // 280 − 45 = 235 days remain.
        assertEquals("বাকি রয়েছেঃ 235 দিন", ((TextView) home.findViewById(R.id.remaining_days)).getText().toString());
        // The description array is indexed by the current week, 6 here.
        assertEquals(DataProvider.shortDescriptionData[6], ((TextView) home.findViewById(R.id.week_description)).getText().toString());

        // The online image can't be had here: the week's bundled one replaces the placeholder.
        ImageView image = home.findViewById(R.id.week_image);
        // Polls until the image view's drawable was created from the week's bundled resource,
        // Values.images[6].
        waitFor(() -> {
            idle(50);
            return shadowOf(image.getDrawable()).getCreatedFromResId() == Values.images[6];
        });
        // The same failed online load also leaves this toast.
        assertEquals("Please connect to internet.", ShadowToast.getTextOfLatestToast());

        // Bars 1 to 7 (weeks 0 to 6) appear one by one; the rest stay hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.week7).getVisibility());
        // week8 is the bar for week 7, which 45 days have not reached.
        assertFalse(home.findViewById(R.id.week8).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theFirstRunTutorialTapsThroughItsTargetsOnceAndThenStaysAway() {
        acceptTerms();
        MainActivity home = home();
        // The five targets in the order the tutorial highlights them: the fake button, the
        // navigation button, the trimester scale, the voice button and the week title.
        View[] targets = {home.findViewById(R.id.fab_main_fake), navigation(home), home.findViewById(R.id.trimester_scale_main),
                home.findViewById(R.id.voice), home.findViewById(R.id.week_title)};
        for (View target : targets) {
            // Waits a second each round so the next overlay has time to appear.
            idle(1000);
            TapTargetView tutorial = tutorial(home);
            int[] at = new int[2];
            target.getLocationInWindow(at);
            // Touches the center of the target in window coordinates, which is where the overlay
            // draws its target circle.
            float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
            // A down and an up at the same point form a tap on the overlay's target.
            tutorial.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            tutorial.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            idle(0);
        }
        // Once every target has been tapped, the tutorial flag is cleared.
        assertFalse(new PrefManager(app).isFirstTimeTutorial());
        // A fresh screen then shows no overlay at all.
        assertNull(tutorial(home()));
    }

    static TapTargetView tutorial(MainActivity home) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // Walks the decor view's children from last to first, so the most recently added visible
        // overlay is returned; null means none is showing.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof TapTargetView && ((TapTargetView) decor.getChildAt(i)).isVisible()) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    static View navigation(MainActivity home) {
        // The toolbar's navigation icon is the first ImageButton among its direct children; null
        // if it has none.
        for (int i = 0; i < home.toolbar_main.getChildCount(); i++) {
            if (home.toolbar_main.getChildAt(i) instanceof ImageButton) {
                return home.toolbar_main.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void voicePlaysTheWeeksSoundAndStopsIt() {
        acceptTerms();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(200);
        MainActivity home = controller.get();
        home.findViewById(R.id.voice).performClick();
        // The first click starts the week's sound and the second click stops it.
        assertTrue(home.mediaPlayer.isPlaying());
        home.findViewById(R.id.voice).performClick();
        assertFalse(home.mediaPlayer.isPlaying());
        // Tearing the activity down has to release the player, which moves it to END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(home.mediaPlayer).getState());
    }

    @Test
    public void beforeWeekTwoTheVoiceSaysWhenSoundStarts() {
        acceptTerms();
        // 10 days give week 1, day 3, which is still too early for the sound, so the voice button
        // only shows a toast.
        setDates(app, 10);
        home().findViewById(R.id.voice).performClick();
        assertEquals("তৃতীয় সপ্তাহ থেকে অডিও শুনতে পাবেন", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void after40UsesTheRatingPromptOpensTheStoreOrWaitsAnother40() {
        acceptTerms();
        RateCheckerClass rateChecker = new RateCheckerClass(app);
        // Forty recorded uses are enough to make the next screen raise the rating prompt.
        for (int i = 0; i < 40; i++) {
            rateChecker.setFeatureUsed();
        }
        home();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining resets the counter to 0, so another 40 uses are needed before the prompt
        // returns.
        assertEquals(0, rateChecker.getFeatureUsed());

        for (int i = 0; i < 40; i++) {
            rateChecker.setFeatureUsed();
        }
        MainActivity home = home();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent store = started(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With the store app available, the rate button opens the store's market URI for this
        // package.
        assertEquals("market://details?id=com.renterel.maa", store.getDataString());
        assertTrue(rateChecker.isRated());
    }

    @Test
    public void withoutTheStoreAppRateOpensTheStoresWebPage() {
        acceptTerms();
        for (int i = 0; i < 40; i++) {
            new RateCheckerClass(app).setFeatureUsed();
        }
        // Only the web URL resolves to an activity; with checkActivities(true), starting an intent
        // that no activity resolves fails, so the market intent cannot open and the app falls back
        // to this page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.renterel.maa"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        MainActivity home = home();
        press(DialogInterface.BUTTON_POSITIVE);
        // Only the URI is compared, since the fallback intent may carry other fields.
        assertEquals(web.getData(), started(home).getData());
    }

    @Test
    public void theWeekImageOpensTheWeekTabsAndTheScaleTheTrimester() {
        acceptTerms();
        MainActivity home = home();
        home.findViewById(R.id.week_image).performClick();
        // The week image opens TabbedActivity.
        Intent weeks = started(home);
        assertEquals(TabbedActivity.class.getName(), weeks.getComponent().getClassName());
        // Above week 4 the tabs are asked for the week after.
        assertEquals(7, weeks.getIntExtra("weekno", 0));

        home.findViewById(R.id.trimester_scale_main).performClick();
        Intent trimester = started(home);
        assertEquals(TrimesterScale.class.getName(), trimester.getComponent().getClassName());
        TrimesterScale scale = Robolectric.buildActivity(TrimesterScale.class, trimester).setup().get();
        // Week 6 falls in the first trimester, weeks 1 to 13.
        assertEquals("প্রথম ত্রৈমাসিক (১ - ১৩ সপ্তাহ)", ((TextView) scale.findViewById(R.id.trimester_name)).getText().toString());
    }

    @Test
    public void trimesterScaleNamesEachTrimestersWeeks() {
        // Weeks 13/14 and 27/28 sit on each side of the two trimester boundaries, so each name is
        // checked at both edges.
        int[] weeks = {13, 14, 27, 28};
        String[] names = {"প্রথম", "দ্বিতীয়", "দ্বিতীয়", "তৃতীয়"};
        for (int i = 0; i < weeks.length; i++) {
            TrimesterScale scale = Robolectric.buildActivity(TrimesterScale.class,
                    new Intent(app, TrimesterScale.class).putExtra("weekno", weeks[i])).setup().get();
            assertTrue(((TextView) scale.findViewById(R.id.trimester_name)).getText().toString().startsWith(names[i]));
        }
    }

    @Test
    public void optionsMenuContactFeedbackShareAndExit() {
        acceptTerms();
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.contact_us);
        // The contact item shows a dialog whose website field names the vendor.
        assertTrue(((TextView) dialog().findViewById(R.id.website)).getText().toString().contains("AppVendor.example"));

        shadowOf(home).clickMenuItem(R.id.feedback);
        // Feedback and both share items start a chooser whose wrapped EXTRA_INTENT carries the
        // real mail or share intent.
        Intent feedback = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", feedback.getType());
        assertEquals("info@appvendor.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(home).clickMenuItem(R.id.share);
        Intent share = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try this app: market://details?id=com.renterel.maa", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(home).clickMenuItem(R.id.share_v2);
        Intent share2 = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", share2.getType());
        assertEquals("Try this app: market://details?id=com.renterel.maa", share2.getStringExtra(Intent.EXTRA_TEXT));

        // The navigation button raises an exit dialog, and its positive button finishes the
        // screen.
        navigation(home).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void endPregnancyAndHistoryAskForStorageFirstAndHistoryAConnection() {
        acceptTerms();
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.end_preg);
        // Without storage permission, ending the pregnancy only requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        started(home);
        // After the pending start is taken, a second call must find nothing, so the menu item
        // opened no screen before permission was granted.
        assertNull(started(home));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(home).clickMenuItem(R.id.end_preg);
        Intent end = started(home);
        assertEquals(EndPreg.class.getName(), end.getComponent().getClassName());
        // Only the day of year is compared, so the check does not depend on the time of day that
        // the stored due date and the passed Calendar carry.
        assertEquals(new PrefManager(app).getDueDate().get(java.util.Calendar.DAY_OF_YEAR),
                ((java.util.Calendar) end.getSerializableExtra("due")).get(java.util.Calendar.DAY_OF_YEAR));
        shadowOf(home).clickMenuItem(R.id.history);
        // With storage granted and a network present, history opens HistoryActivity.
        assertEquals(HistoryActivity.class.getName(), started(home).getComponent().getClassName());

        // Without a connection, history only says so.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.history);
        assertNull(started(home));
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdLoadsOnOneResumeAndShowsOnTheNext() {
        acceptTerms();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        // Nothing is logged under "TAG" during the first resume, which only loads the ad.
        assertEquals(0, ShadowLog.getLogsForTag("TAG").size());
        controller.pause().resume();
        // The second resume finds the loaded ad and shows it.
        assertEquals("The ad was shown.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    static long picassoDispatchers() {
        // Counts live threads named "Picasso-Dispatcher"; each extra image loader adds one.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }
}
