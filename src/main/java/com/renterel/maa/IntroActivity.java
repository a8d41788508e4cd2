/*
 * menstruationDatePicker opens a date picker, and the chosen day fires dateSetListener. That
 * listener writes both dates and the launch flag through PrefManager, then replaces this screen
 * with MainActivity.
 */
package com.renterel.maa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;

import java.util.Calendar;

/**
 * First launch: takes the last menstruation date, stores it and the due date 280 days later, and
 * opens the home screen.
 */
public class IntroActivity extends AppCompatActivity {

    CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener = new CalendarDatePickerDialogFragment.OnDateSetListener() {
        @Override
        public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
            Calendar menstruationDate = Calendar.getInstance();
            // Only the date is set; the hour and minute stay those of the moment the Calendar was
            // made.
            menstruationDate.set(year, monthOfYear, dayOfMonth);
            Calendar dueDate = Calendar.getInstance();
            dueDate.set(year, monthOfYear, dayOfMonth);
            // Adding days to the day of the month carries over into months and years: 1 January in
            // a non-leap year becomes 8 October.
            dueDate.add(Calendar.DAY_OF_MONTH, 280);

            PrefManager prefManager = new PrefManager(IntroActivity.this);
            prefManager.setMenstruationDate(menstruationDate);
            prefManager.setDueDate(dueDate);
            // The flag is cleared only after both dates are stored.
            prefManager.setFirstTimeLaunch(false);

            startActivity(new Intent(IntroActivity.this, MainActivity.class));
            // Finished so that pressing back does not return to the intro.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
    }

    /**
     * No date after today can be picked.
     */
    public void menstruationDatePicker(View view) {
        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment();
        // Keeps the picker's own minimum and caps the range at today.
        cdp.setDateRange(cdp.getMinDate(), new MonthAdapter.CalendarDay(Calendar.getInstance()));
        cdp.setOnDateSetListener(dateSetListener);
        cdp.show(getSupportFragmentManager(), "DATE_PICKER_TAG");
    }
}
