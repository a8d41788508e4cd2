package com.renterel.maa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the fake clock, waiting on the app's worker threads, the dates a user
 * gives on first launch, the days as the app keys them, and the texts of a screen and a report table.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Lets ms of the main thread's delays pass. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main thread until the condition holds (the app's worker threads post to it). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Stores a menstruation date daysAgo days back and its due date 280 days later, as the intro does. */
    static Calendar setDates(Context context, int daysAgo) {
        Calendar menstruation = Calendar.getInstance();
        menstruation.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Calendar due = (Calendar) menstruation.clone();
        due.add(Calendar.DAY_OF_MONTH, 280);
        PrefManager prefManager = new PrefManager(context);
        prefManager.setMenstruationDate(menstruation);
        prefManager.setDueDate(due);
        prefManager.setFirstTimeLaunch(false);
        return menstruation;
    }

    /** Robolectric plays no sound; it is told that every sound lasts a second. */
    static void soundsLastASecond() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** FileProvider keeps each authority's folders for the whole process; each test has its own storage. */
    static void forgetSharedFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The screen that from started last. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** dd-MM-yyyy of the day n days after start, as the app keys notes and symptoms. */
    static String day(Calendar start, int n) {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(c.getTime());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a report table's row, comma-joined. */
    static String cells(TableLayout table, int row) {
        TableRow r = (TableRow) table.getChildAt(row);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            texts.add(((TextView) r.getChildAt(i)).getText().toString());
        }
        return String.join(",", texts);
    }
}
