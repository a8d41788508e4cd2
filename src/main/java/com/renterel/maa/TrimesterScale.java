/*
 * Reads the week from its intent and fills two labels: the week number and the name of its
 * trimester.
 */
package com.renterel.maa;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the "weekno" extra and the trimester it falls in: weeks 1 to 13, 14 to 27, 28 to 40.
 */
public class TrimesterScale extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimester_scale);
        // A missing extra gives 0, which lands in the first trimester.
        int weekno = getIntent().getIntExtra("weekno", 0);

        String trimester;
        // Upper bounds are inclusive: week 13 is first, 27 is second and 28 is third; anything
        // past 40 is also third.
        if (weekno <= 13) {
            trimester = "প্রথম ত্রৈমাসিক (১ - ১৩ সপ্তাহ)";
        } else if (weekno <= 27) {
            trimester = "দ্বিতীয় ত্রৈমাসিক (১৪ - ২৭ সপ্তাহ)";
        } else {
            trimester = "তৃতীয় ত্রৈমাসিক (২৮ - ৪০ সপ্তাহ)";
        }
        ((TextView) findViewById(R.id.trimester_week)).setText("সপ্তাহ: " + weekno);
        ((TextView) findViewById(R.id.trimester_name)).setText(trimester);
    }
}
