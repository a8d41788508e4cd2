/*
 * Records a weight reading per week number and plots the stored readings on a line chart scaled
 * from the user's normal weight. onResume reloads PrefData and opens a dialog for normal weight
 * and height until they are saved, then rebuilds the chart from DBHandler. The options menu opens
 * a kilogram picker that saves a reading for the week passed in the Intent, and viewGraph opens
 * WeightGraphView; both ask for the normal values first if they are missing. Each save calls
 * initWeightGraphView again so the chart shows the new data.
 */
package com.renterel.maa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;
import com.renterel.maa.database.PrefData;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class WeightActivity extends AppCompatActivity{

    public LineChart mChart;
    /**
     * The dialog widgets below are repointed to freshly inflated views every time a dialog opens;
     * the button handlers read them when pressed.
     */
    public View view;
    public EditText weight, height;
    public NumberPicker kgPicker, gramPicker;
    public RadioGroup radioGroup;
    public RadioButton radioButton1, radioButton2;
    public LinearLayout linearLayout;
    public View pound_feet;
    public View cm_kg;
    public TextView weekno_title;
    public PrefData prefData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        Toolbar toolbar = findViewById(R.id.toolbar_weight);
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    /*
    *
    * Go To Weight Graph View
    *
    * */
    public void viewGraph(View view){
            // prefData is created in onResume, which runs before the user can press anything, so
            // it exists by the time this handler runs.
            if (prefData.isDataSet()){
                startActivity(new Intent(this, WeightGraphView.class));
            } else {
                normalWeightHeightPicker();
                Toast.makeText(this, "Please Add Your Normal Weight and Height.", Toast.LENGTH_SHORT).show();
            }
    }


    public void initPrefData(){
        prefData = new PrefData(this);
    }


    /*
    *
    * Graph View
    *
    * */
    public void initWeightGraphView(){

        mChart = findViewById(R.id.line);
        mChart.setDrawGridBackground(false);

        // Without saved normal values no data is set and the chart shows its no-data text.
        if (prefData.isDataSet()){
            setData(40);
        }

        mChart.getLegend().setForm(Legend.LegendForm.LINE);

        mChart.setDescription("X - Weeks; Y - Weight");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        YAxis rightAxis = mChart.getAxisRight();
        // Both axes span the normal weight up to 50 above it, 55 to 105 for a normal weight of 55,
        // so the two scales line up.
        rightAxis.setAxisMinValue(prefData.getNormalWeight());
        rightAxis.setAxisMaxValue(prefData.getNormalWeight()+50);

        leftAxis.setAxisMinValue(prefData.getNormalWeight());
        leftAxis.setAxisMaxValue(prefData.getNormalWeight()+50);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // The 2500 ms animation replays on every call, so each resume and each save animates the
        // line again.
        mChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

        // dont forget to refresh the drawing
        mChart.invalidate();
    }

    /*
    *   Inflating Menu
    * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflating the local menu resource for this activity
        // This adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_weight, menu);
        return true;
    }

    /*
    *  On Menu Item Clicked
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // A weight can only be added after normal values are stored; until then the normal values
        // dialog opens instead.
        if (prefData.isDataSet()){
            addWeight();
        } else {
            normalWeightHeightPicker();
        }

        // Any item other than home reaches here after its dialog is opened, and the default
        // handling then decides the return value.
        return super.onOptionsItemSelected(item);
    }

    private void addWeight() {

        view = getLayoutInflater().inflate(R.layout.weight_picker_layout, null);
        weekno_title = view.findViewById(R.id.current_Week_title);
        // Read from the launching Intent with 0 as the default; every reading saved from this
        // dialog goes to that week.
        final int weekno = getIntent().getIntExtra("weekno", 0);
        weekno_title.setText("Current Week: " + weekno);

        kgPicker = view.findViewById(R.id.kg_picker);
        gramPicker = view.findViewById(R.id.gram_picker);

        /* 0 to 200 */
        kgPicker.setMinValue(0);
        kgPicker.setMaxValue(200);

        /* tenths of a kilogram */
        gramPicker.setMinValue(0);
        gramPicker.setMaxValue(9);

        // The picker opens at 10 kg rather than at its minimum of 0.
        kgPicker.setValue(10);

        new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(WeightActivity.this, kgPicker.getValue()+ "."+ gramPicker.getValue(), Toast.LENGTH_SHORT).show();


                        int selectedKg = kgPicker.getValue();
                        int selectedGram = gramPicker.getValue();
                        // The reading is built as text and parsed: 62 kg and 5 tenths give "62.5",
                        // stored as 62.5f.
                        new DBHandler(WeightActivity.this, "", null, DBValues.VERSION).addWeight(weekno, Float.parseFloat(selectedKg + "." + selectedGram));
                        // Rebuilding the chart reloads every weight from the database, so the new
                        // reading shows at once.
                        initWeightGraphView();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /*
    * Normal Weight Height Picker.
    *
    * */
    private void normalWeightHeightPicker() {
        view = getLayoutInflater().inflate(R.layout.normal_weight_height_picker_dialog, null);


        radioGroup = view.findViewById(R.id.radiogroup);
        radioButton1 = view.findViewById(R.id.radiobutton1);
        radioButton2 = view.findViewById(R.id.radiobutton2);

        // The first option starts checked, and the cm_kg layout is the one placed into the root
        // when the dialog opens.
        radioButton1.setChecked(true);
        radioButton2.setChecked(false);

        cm_kg = getLayoutInflater().inflate(R.layout.cm_kg_layout, null);

        linearLayout = view.findViewById(R.id.root);
        // The weight and height fields live in cm_kg, so they are looked up there rather than in
        // view.
        linearLayout.addView(cm_kg);

        weight = cm_kg.findViewById(R.id.weight);
        height = cm_kg.findViewById(R.id.height);

        radioGroup.setOnCheckedChangeListener(checkChangeListener);


        new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false) // the dialog can only be closed through its buttons
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Weight in kg and height in cm; an empty field stores nothing.
                        String normalWeight = weight.getText().toString();
                        String normalHeight = height.getText().toString();
                        if (normalWeight.length() > 0 && normalHeight.length() > 0) {
                            // Saving also redraws the chart, now with axes based on the new normal
                            // weight.
                            prefData.saveNormalData(Float.parseFloat(normalWeight), Float.parseFloat(normalHeight));
                            initWeightGraphView();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }


    public RadioGroup.OnCheckedChangeListener checkChangeListener;

    @Override
    public void onResume() {
        super.onResume();
        // PrefData is recreated on every resume, so normal values saved on another screen are
        // picked up.
        initPrefData();
        // Opening the dialog does not stop the rest of onResume: the chart is still built, without
        // data, until the user saves.
        if (!prefData.isDataSet()) {
            normalWeightHeightPicker();
        }

        Toast.makeText(getApplicationContext(), prefData.getNormalWeight() + " " + prefData.getNormalHeight() , Toast.LENGTH_SHORT).show();
        initWeightGraphView();
    }

    private void setData(int count) {
        // Called only with 40, giving x positions 0 to 39.
        mChart.setData(weightData(this, count));
    }

    /**
     * The stored weights of the first count weeks, one entry for each week that has one.
     */
    static LineData weightData(Context context, int count) {
        // getWeightData must return at least count values, since every index below count is read.
        float[] weights = new DBHandler(context, "", null, DBValues.VERSION).getWeightData();
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A zero or negative entry counts as no reading and leaves no point: weights 0, 0,
            // 60.5 give a single entry at x = 2, y = 60.5.
            if (weights[i] > 0) {
                values.add(new Entry(i, weights[i]));
            }
        }
        return new LineData(new LineDataSet(values, "Weight"));
    }



}
