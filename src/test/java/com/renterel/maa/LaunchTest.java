/*
 * Runs SplashActivity, IntroActivity and the broadcast that the splash schedules, under
 * Robolectric, with the alarm manager's shadow recording every scheduled alarm. The splash test
 * measures its delay from the uptime clock taken right after create and checks which screen it
 * starts and how many alarms exist afterwards. The intro test picks a date through the date picker
 * fragment and reads both stored dates back from PrefManager. The alarm test builds the receiver
 * named by the alarm's PendingIntent and calls it directly, then inspects the posted notification.
 */
package com.renterel.maa;

import static com.renterel.maa.TestSupport.idle;
import static com.renterel.maa.TestSupport.setDates;
import static com.renterel.maa.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.SystemClock;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Launch (SplashActivity), first-launch setup (IntroActivity) and the weekly reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the scheduled alarms for the whole test, so the second splash launch can be checked
     * against the first.
     */
    ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void splashWaitsThenRegistersTheWeeklyAlarmOnceAndOpensIntroOnFirstLaunchOnly() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        // Taken right after create, so the waits below are measured from that moment.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = controller.start().resume().visible().get();
        // Advances to 2400 ms after create; nothing may start yet, and the next 100 ms pass the
        // 2500 ms mark where the splash moves on.
        idle(created + 2400 - SystemClock.uptimeMillis());
        assertNull(started(splash));
        idle(100);
        assertEquals(IntroActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The reminder repeats every 7 days.
        assertEquals(TimeUnit.DAYS.toMillis(7), alarms.peekNextScheduledAlarm().interval);

        // Marks setup done, so the next launch skips the intro and goes to MainActivity.
        new PrefManager(app).setFirstTimeLaunch(false);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2500);
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
        // The second launch leaves the count at 1, so the alarm is not registered twice.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void introStoresThePickedDateAndTheDueDate280DaysLaterThenOpensHome() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.menstruation_date).performClick();
        idle(0);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                intro.getSupportFragmentManager().findFragmentByTag("DATE_PICKER_TAG");
        // No date after today.
        assertEquals(0, picker.getMaxDate().compareTo(new MonthAdapter.CalendarDay(Calendar.getInstance())));
        // Selects 10 March 2026 in the picker before pressing done.
        picker.onDayOfMonthSelected(2026, Calendar.MARCH, 10);
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();

        PrefManager prefManager = new PrefManager(app);
        Calendar menstruation = prefManager.getMenstruationDate();
        Calendar due = prefManager.getDueDate();
        assertEquals(10, menstruation.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, menstruation.get(Calendar.MONTH));
        assertEquals(2026, menstruation.get(Calendar.YEAR));
        // The due date is 280 days later: 21 days reach 31 March, April to November add 244 for
        // 265, and 15 more reach 15 December 2026.
        assertEquals(15, due.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.DECEMBER, due.get(Calendar.MONTH));
        assertEquals(2026, due.get(Calendar.YEAR));
        // Saving the date also ends the first-launch state that the splash checks.
        assertFalse(prefManager.isFirstTimeLaunch());
        assertEquals(MainActivity.class.getName(), started(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theAlarmPostsTheCurrentWeekAndOpensTheApp() throws Exception {
        // 45 days back put the notification in week 6.
        setDates(app, 45);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(2500);
        // The host delivers the alarm's broadcast to the receiver it names.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        ((BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).getDeclaredConstructor().newInstance()).onReceive(app, fired);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("আপনার গর্ভাবস্থার 6 সপ্তাহ চলছে", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification goes through SplashActivity, which chooses the next screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
