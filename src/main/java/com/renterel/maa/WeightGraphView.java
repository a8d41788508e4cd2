package com.renterel.maa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renterel.maa.database.PrefData;
import com.github.mikephil.charting.charts.LineChart;

/**
 * The weekly weights on a chart of their own, from the normal weight up to 50 more.
 */
public class WeightGraphView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LineChart chart = new LineChart(this);
        setContentView(chart);
        float normalWeight = new PrefData(this).getNormalWeight();
        chart.getAxisLeft().setAxisMinValue(normalWeight);
        chart.getAxisLeft().setAxisMaxValue(normalWeight + 50);
        chart.setData(WeightActivity.weightData(this, 40));
    }
}
