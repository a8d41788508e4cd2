/*
 * Drives real screens one after another. next waits out a screen's delays and builds whatever
 * activity it started. start chains SplashActivity to its successor, optionally fills the intro's
 * date picker and moves on again. print walks the view tree for visible texts.
 */
package com.renterel.maa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;

/**
 * Starts the app as its users do: the launcher SplashActivity, its 2.5 s let pass; prints the
 * screen it reached with the texts on it and saves a picture of it to target/screen.png. With
 * -Dmenstruation.date=yyyy-MM-dd the intro screen takes that date and the start goes on to the
 * home screen. Run as the README says (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.soundsLastASecond();
        // setup takes the splash through create, start and resume before next waits out its timer.
        Activity screen = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String date = System.getProperty("menstruation.date");
        if (date != null && screen instanceof IntroActivity) {
            screen.findViewById(R.id.menstruation_date).performClick();
            // Lets the picker dialog fragment attach so it can be found by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                    ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("DATE_PICKER_TAG");
            LocalDate day = LocalDate.parse(date);
            // The picker takes zero-based months, so 2026-03-01 becomes month 2.
            picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            // Pressing done hands the day to the intro's date listener, which starts the home
            // screen.
            picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
            screen = next(screen);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        // The latest dialog may belong to an earlier screen, hence the check that it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        try {
            View root = screen.getWindow().getDecorView();
            // A view that has not been laid out has zero size; creating the bitmap then fails and
            // lands in the catch below.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } catch (Throwable e) {
            System.out.println("No picture on this machine: " + e);
        }
    }

    /** Lets the screen's delays pass, then starts the screen it opened. */
    static Activity next(Activity from) throws Exception {
        // Waits 2.6 s, just past the splash's 2.5 s, so its delayed start has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Rebuilt from the started intent's class name and from the intent itself, so extras
        // arrive; the screen must have started an activity by then.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // A further second for the new screen's own posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static void print(View view) {
        // A hidden view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
