/*
 * Closes out a tracked pregnancy. It shows the stored menstruation and due dates, asks for the
 * delivery date, and on confirmation exports every day from menstruation to delivery as a CSV. It
 * then offers the file through a send chooser and wipes all stored data. onCreate loads the dates,
 * fills the views and opens the picker, whose listeners write deliveryDay and refresh its views.
 * Confirming in generateReport runs loadDate, makecsv, callBackup, backupData and destroyDB, in
 * that order. Once the end button is unclickable, back and the view actions restart the app from
 * the splash screen.
 */
package com.renterel.maa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;
import com.renterel.maa.database.FilenameGenerator;
import com.renterel.maa.database.PrefData;
import com.codetroopers.betterpickers.OnDialogDismissListener;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EndPregnancy extends AppCompatActivity {


    TextView mDateView, mMonthView;
    TextView dDateView, dMonthView;
    TextView deliveryDate, deliveryMonth;
    /**
     * menstruationDay and dueDay come from PrefManager or, failing that, from the launching
     * intent; deliveryDay starts as the current moment and is changed only by the picker listener.
     */
    Calendar menstruationDay, today, dueDay, deliveryDay;
    /**
     * Number of days written to the report, set by loadDate as the count of dates from
     * menstruation to delivery inclusive, capped at 320; makecsv loops over exactly this many
     * rows.
     */
    int diff;
    CheckBox weight, notes, symptoms;
    Button endPreg;

    //db stuff
    PrefManager prefManager;
    /**
     * Per-day report columns indexed by day offset from the menstruation day; loadDate sizes them
     * to 320 and fills only the included ones.
     */
    private String[] all_dates, all_notes, all_symps;
    /**
     * Weekly weights: entry k covers days 7k to 7k+6, so makecsv reads index i / 7 for day i.
     */
    private float[] all_weights;

    /**
     * Static, so the last report path is shared by all instances for the life of the process;
     * loadDate replaces it with the new file's path before makecsv, backupData and viewReport use
     * it.
     */
    static String filepath = "/sdcard/csvreportfile.csv";
    /**
     * Set only by writeFileOnInternalStorage, to the copy it wrote.
     */
    File bpath;

    /**
     * Copies the picked day into deliveryDay while keeping its time of day; the views are
     * refreshed later by the dismiss listener, not here.
     */
    CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener = new CalendarDatePickerDialogFragment.OnDateSetListener() {
        @Override
        public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            deliveryDay.set(Calendar.YEAR, year);
            deliveryDay.set(Calendar.MONTH, monthOfYear);
            deliveryDay.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }

    };

    /**
     * Runs after the picker closes, when deliveryDay holds the final choice, so the delivery views
     * are redrawn here.
     */
    OnDialogDismissListener dismissListener = new OnDialogDismissListener() {
        @Override
        public void onDialogDismiss(DialogInterface dialoginterface) {

            Log.e("date", deliveryDay.get(Calendar.DATE) + "/" + (deliveryDay.get(Calendar.MONTH) + 1) + "/" + deliveryDay.get(Calendar.YEAR));
            setDeliveryDate();
        }
    };

    /**
     * Written by the buttons of the dialog built in checkConfirmation.
     */
    boolean flag = false;


    String column1 = "Column 01";
    String column2 = "Column 02";
    String column3 = "Column 03";
    String column4 = "Column 04";
    /**
     * Field separator for every CSV line and the replacement for commas in symptom strings;
     * changing it changes both.
     */
    String separator = ",";
    String email = "feedback@mail.example";
    /**
     * Folder name created under /data by writeFileOnInternalStorage.
     */
    final String dir = "appDir";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.demo1));
        }

        setContentView(R.layout.activity_end_pregnancy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //get prefmanager here
        prefManager = new PrefManager(this);

        // The toolbar back arrow goes through onBackPressed, so after a report it also restarts
        // the app.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        //initialize views
        initView();

        //load data
        if (loadDates()) {
            setData();
        }
        // Opened on every launch; it needs menstruationDay, dueDay and deliveryDay, which
        // loadDates sets just before.
        deliveryDatePicker(null); // user sees the date picker every time

    }

    /**
     * Binds the views; all three include boxes start checked, so by default the report has every
     * column.
     */
    private void initView() {
        mDateView = findViewById(R.id.menstruationday);
        mMonthView = findViewById(R.id.menstruationmonth);
        dDateView = findViewById(R.id.duedate);
        dMonthView = findViewById(R.id.duemonth);
        deliveryDate = findViewById(R.id.deliverydate);
        deliveryMonth = findViewById(R.id.deliverymonth);

        endPreg = findViewById(R.id.end_preg);
        endPreg.setClickable(true);
        weight = findViewById(R.id.w);
        notes = findViewById(R.id.n);
        symptoms = findViewById(R.id.s);
        weight.setChecked(true);
        notes.setChecked(true);
        symptoms.setChecked(true);
    }

    /**
     * prefManager is created in onCreate before this runs, so the true branch is the one taken. A
     * stored date wins; the intent extras "men" and "due", passed as serialized Calendar objects,
     * are the fallback.
     */
    private boolean loadDates() {

        today = Calendar.getInstance();
        Intent intent = getIntent();
        if (prefManager != null) {
            //get the dates
            menstruationDay = prefManager.getMenstruationDate()!=null?prefManager.getMenstruationDate():(Calendar) intent.getSerializableExtra("men");
            dueDay = prefManager.getDueDate()!=null?prefManager.getDueDate():(Calendar)intent.getSerializableExtra("due");
            deliveryDay = Calendar.getInstance();

            //set data
            return true;
        }
        return false;
    }

    /**
     * Splits a date into two display texts: the zero-padded day of month, so the 7th gives "07",
     * and the full English month name, a comma and the four-digit year. fromHtml takes a flags
     * argument from API 24 (N); older versions use the one-argument form.
     */
    Spanned[] processDate(Calendar c1) {
        Spanned[] ret = new Spanned[2];
        DateFormat df = new SimpleDateFormat("dd", Locale.ENGLISH);
        DateFormat df2 = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);

        String date_text = df.format(c1.getTime());
        String month_text = df2.format(c1.getTime());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ret[0] = Html.fromHtml(date_text, Html.FROM_HTML_MODE_LEGACY);
            ret[1] = Html.fromHtml(month_text, Html.FROM_HTML_MODE_LEGACY);
        }else {
            ret[0] = Html.fromHtml(date_text);
            ret[1] = Html.fromHtml(month_text);
        }

        return ret;
    }


    /**
     * Fills all three date pairs; the delivery pair goes through setDeliveryDate, which the
     * dismiss listener reuses.
     */
    private void setData() {
        Spanned[] arr;

        arr = processDate(menstruationDay);
        mDateView.setText(arr[0]);
        mMonthView.setText(arr[1]);

        arr = processDate(dueDay);
        dDateView.setText(arr[0]);
        dMonthView.setText(arr[1]);

        setDeliveryDate();
    }

    void setDeliveryDate() {
        Spanned[] arr = processDate(deliveryDay);
        deliveryDate.setText(arr[0]);
        deliveryMonth.setText(arr[1]);
    }

    /**
     * Also bound as a click handler, so the user can reopen the picker. compareTo compares exact
     * instants including time of day, and deliveryDay starts as the current moment. The first
     * opening therefore preselects today unless that matches dueDay exactly, in which case dueDay
     * is used.
     */
    public void deliveryDatePicker(View view) {
        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment();

        //set pre selected date
        if (deliveryDay.compareTo(dueDay) != 0) {
            cdp.setPreselectedDate(deliveryDay.get(Calendar.YEAR), deliveryDay.get(Calendar.MONTH), deliveryDay.get(Calendar.DAY_OF_MONTH));
        } else {
            if (dueDay != null)
                cdp.setPreselectedDate(dueDay.get(Calendar.YEAR), dueDay.get(Calendar.MONTH), dueDay.get(Calendar.DAY_OF_MONTH));
        }


        //set range of date (menstruation day up to 315 days later)
        Calendar c_start = Calendar.getInstance();
        Calendar c_end = Calendar.getInstance();

        // The range starts on the menstruation day and ends 315 days later; the time of day stays
        // that of now. If delivery is picked at the end of the range, getDates yields 316 dates,
        // within loadDate's 320 cap.
        c_start.set(menstruationDay.get(Calendar.YEAR), menstruationDay.get(Calendar.MONTH), menstruationDay.get(Calendar.DATE));
        c_end.set(menstruationDay.get(Calendar.YEAR), menstruationDay.get(Calendar.MONTH), menstruationDay.get(Calendar.DATE));
        c_end.add(Calendar.DAY_OF_MONTH, 315);

        MonthAdapter.CalendarDay start = new MonthAdapter.CalendarDay(c_start);
        MonthAdapter.CalendarDay end = new MonthAdapter.CalendarDay(c_end);

        cdp.setDateRange(start, end);


        cdp.setOnDateSetListener(dateSetListener);
        cdp.setOnDismissListener(dismissListener);
        // Back press or an outside touch won't dismiss the picker, so the dismiss listener runs
        // after a date choice.
        cdp.setCancelable(false);
        cdp.show(getSupportFragmentManager(), "DATE_PICKER_TAG");


    }

    /**
     * Click handler for the end button; other view ids are ignored. The include flags are logged,
     * then the user must confirm the erasure.
     */
    public void generateReport(View view) {
        if (view.getId() == R.id.end_preg) {
            String data = "Include Weight: " + weight.isChecked();
            data += "\nInclude Notes: " + notes.isChecked();
            data += "\nInclude Symptoms: " + symptoms.isChecked();
            Log.e("data", data);

            new AlertDialog.Builder(this)
                    .setTitle("Data Will be Erased")
                    .setMessage("Data will be completely deleted.")
                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Making endPreg unclickable marks the report as started; viewWeight,
                            // viewNotes, viewSymps and onBackPressed read it to restart the app
                            // instead of navigating.
                            endPreg.setClickable(false);
                            notes.setClickable(false);
                            weight.setClickable(false);
                            symptoms.setClickable(false);

                            findViewById(R.id.box1).setVisibility(View.GONE);
                            findViewById(R.id.box2).setVisibility(View.GONE);
                            findViewById(R.id.box3).setVisibility(View.GONE);

                            // loadDate does not read the first argument; the include flags go in
                            // weight, notes, symptoms order, which differs from makecsv's order.
                            loadDate(0,weight.isChecked(),notes.isChecked(),symptoms.isChecked());
                        }
                    })
                    .show();
        }

    }

    boolean checkConfirmation() {
        new AlertDialog.Builder(this)
                .setTitle("Data Will be Erased")
                .setMessage("Data will be completely deleted.")
                .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        flag = false;
                    }
                })
                .setNegativeButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        flag = true;

                    }
                });
        return flag;
    }


    /**
     * Writes diff rows to f, then hands off to callBackup only if every write succeeded; the flags
     * arrive as weight, symptoms, notes. On the first pass it writes the header, whose optional
     * columns follow the flags (symptoms add S1 to S30). Next comes a summary line of 0, the
     * normal weight from PrefData and diff, then the row for day 0. With diff zero no line is
     * written, but the file is still created and callBackup still runs.
     */
    public void makecsv(File f, boolean includeWeight, boolean includeSymptoms, boolean includeNotes) {
        try {
            f.createNewFile();

            FileOutputStream fOut = new FileOutputStream(f);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);


            for (int i = 0; i < diff; i++) {
                if (i == 0) {
                    String header = " No " + separator + "Date" + separator;
                    if (includeWeight) {
                        header += "Weight" + separator;
                    }
                    if (includeNotes) {
                        header += "Notes" + separator;
                    }
                    if (includeSymptoms) {
                        for (int j = 1; j < 31; j++) {
                            header += "S" + j + separator;
                        }
                    }
                    header += "\n";
                    myOutWriter.append(header);
                    myOutWriter.append(i + separator + new PrefData(this).getNormalWeight() + separator + diff + "\n");
                }

                // Row layout is day offset, date, then the included columns in header order; the
                // weight for day 15 comes from all_weights[2], since 15 / 7 is 2.
                String row = i + separator;
                row += all_dates[i] + separator;
                if (includeWeight) {
                    row += all_weights[i / 7] + separator;
                }
                if (includeNotes) {
                    row += all_notes[i] + separator;
                }
                if (includeSymptoms) {
                    // No separator is added after this value; the zero-filled symptom text from
                    // loadDate already ends in one.
                    row += all_symps[i];
                }

                row += "\n";
                Log.e("Row",row);
                myOutWriter.append(row);
            }
            myOutWriter.close();

            fOut.close();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            // Without a written report the data is kept.
            return;
        }
        callBackup();
    }

    /**
     * Copies the text file at old into /data/appDir/sFileName, line by line with a newline after
     * each, and records the copy in bpath. The folder is created if absent; any exception is
     * swallowed, leaving bpath unchanged.
     */
    public void writeFileOnInternalStorage(Context context, String sFileName, String old) {


        File appDir = new File("/data/", dir);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        try {


            File file = new File(appDir, sFileName);
            FileWriter writer = new FileWriter(file);
            file.getAbsolutePath();
            File in = new File(old);

            FileInputStream fIn = new FileInputStream(in);
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fIn));
            String aDataRow = "";
            while ((aDataRow = myReader.readLine()) != null) {
                writer.append(aDataRow + "\n");
            }
            writer.flush();
            writer.close();
            fIn.close();
            myReader.close();
            bpath = file;


        } catch (Exception e) {

        }

    }

    /**
     * True when storage is mounted, whether read-write or read-only.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Writing needs a read-write mount; loadDate checks this before building the report.
     */
    public boolean isExternalStorageWriteable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Reached only from a successful makecsv: shows box4, announces the report and starts the send
     * step.
     */
    void callBackup() {

        findViewById(R.id.box4).setVisibility(View.VISIBLE);

        Toast.makeText(this, "Report Generated", Toast.LENGTH_LONG).show();

        backupData(null);

    }

    /**
     * Attaches the file at filepath through the FileProvider whose authority is the package name
     * plus ".fileprovider", granting the receiver read access. startActivityForResult returns at
     * once, so destroyDB wipes the stored data while the chooser is still open.
     */
    public void backupData(View view) {


        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_TEXT, "আপনার মতামত দিন");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,"মা ও শিশুর বিকাশ");
        Toast.makeText(this, "Searching file from: \nfile://" + filepath, Toast.LENGTH_LONG).show();
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filepath)));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        emailIntent.setType("message/rfc822");
        startActivityForResult(Intent.createChooser(emailIntent, "জিমেইল অথবা ইমেইল বাছাই করুন"), 0);

        destroyDB();
    }

    /**
     * Clears PrefData, PrefManager, the whole database and the "EULA" preferences, in that order.
     */
    void destroyDB() {

        new PrefData(this).clearData();
        new PrefManager(this).removeAllData();
        DBHandler dbHandler = new DBHandler(this,"",null,DBValues.VERSION);
        dbHandler.wipeOutEntireDatabase();
        getSharedPreferences("EULA",MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Reads the whole file at filepath into a local string; any error, such as a missing file, is
     * ignored.
     */
    public void readcsv(View view) {

        try {

            File file = new File(filepath);

            FileInputStream fIn = new FileInputStream(file);
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fIn));
            String aDataRow = "";
            String aBuffer = "";
            while ((aDataRow = myReader.readLine()) != null) {
                aBuffer += aDataRow + "\n";

            }
            myReader.close();

        } catch (Exception e) {

        }
    }

    /**
     * Builds the report data for each day from menstruation to delivery. Both dates become
     * zero-padded dd/MM/yyyy text for getDates; day 5 of month index 2, for example, gives
     * "05/03/" plus the year. Each listed date is then formatted as dd-MM-yyyy, the key used for
     * note and symptom lookups. The CSV is written only if external storage is writeable.
     */
    private void loadDate(int userId, boolean includeWeight, boolean includeNotes, boolean includeSymptoms) {
        Calendar c1, c2;
        String date1, date2;

        c1 = menstruationDay;
        c2 = deliveryDay;

        int day = c1.get(Calendar.DATE);
        int month = c1.get(Calendar.MONTH) + 1;
        int year = c1.get(Calendar.YEAR);
        date1 = "" + (day < 10 ? "0" : "") + day + "/" + (month < 10 ? "0" : "") + month + "/" + year;

        day = c2.get(Calendar.DATE);
        month = c2.get(Calendar.MONTH) + 1;
        year = c2.get(Calendar.YEAR);
        date2 = "" + (day < 10 ? "0" : "") + day + "/" + (month < 10 ? "0" : "") + month + "/" + year;

        Log.e(date1, date2);

        List<Date> dateList = getDates(date1, date2);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        int count = 0;
        // 320 slots cover the at most 316 dates the picker range allows, and the loop also stops
        // at 320.
        all_dates = new String[320];
        all_notes = new String[320];
        all_symps = new String[320];
        for (Date d : dateList) {
            String dd = simpleDateFormat.format(d.getTime());
            Log.e("Log", dd);
            all_dates[count] = dd;

            if (includeNotes) {
                DBHandler db = new DBHandler(this, "", null, DBValues.VERSION);
                String s = db.getLastNoteData(dd);
                // The handler returns the text "NULL" when no note exists; the report shows "-"
                // instead.
                all_notes[count] = s.equals("NULL") ? "-" : s;
            }

            if(includeSymptoms) {
                DBHandler db = new DBHandler(this, "", null, DBValues.VERSION);
                String symps = db.getAllSymptoms(dd);
                // With no symptoms stored, the row gets one "0" per symptom, each followed by the
                // separator.
                if(symps.equals("NULL") || symps.equals("") || !(symps.length() > 0)){
                    String ins = "";
                    for(int i =0;i<DBValues.TOTAL_NUMBER_OF_SYMPTOMS;i++){
                        ins += "0" + separator;
                    }
                    all_symps[count] = ins;
                }else {
                    all_symps[count] = symps.replace(",",separator);
                }
            }

            if (++count >= 320) break;
        }
        // The number of days actually filled, which becomes makecsv's row count.
        diff = count;


        if (includeWeight) {
            DBHandler db = new DBHandler(this, "", null, DBValues.VERSION);
            // Sized to diff, but only weeks whose first day is below 280 are copied; later weeks
            // keep 0, so day 290 reads index 41 and gets 0.
            all_weights = new float[diff];
            float[] arr = db.getWeightData();
            for (int i = 0; i < diff; i += 7) {
                if (i < 280)
                    all_weights[i / 7] = arr[i / 7];
            }
        }

        //make csv files here
        if (isExternalStorageWriteable()) {
            //generate filename here:
            String filename = new FilenameGenerator(this).getNewFileName();
            // The name comes from FilenameGenerator, and the file goes at the root of external
            // storage with a .csv suffix; filepath keeps it for sending and viewing.
            filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    filename + ".csv";
            File f = new File(filepath);

            Log.e("filepath", filepath + "File available: " + f.exists());
            Toast.makeText(getBaseContext(), "Saving Data...", Toast.LENGTH_SHORT).show();
            makecsv(f,includeWeight,includeSymptoms,includeNotes);

        } else {
            Toast.makeText(getBaseContext(), "Permission Denied", Toast.LENGTH_SHORT)
                    .show();
        }

    }


    /**
     * Lists each day from the first date to the second, both inclusive, stepping one day at a
     * time; an end before the start gives an empty list. A parse failure is only printed.
     */
    private static List<Date> getDates(String dateString1, String dateString2) {
        ArrayList<Date> dates = new ArrayList<Date>();
        DateFormat df1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = df1.parse(dateString1);
            date2 = df1.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        while (!cal1.after(cal2)) {
            dates.add(cal1.getTime());
            cal1.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Plays R.anim.zoom_in on the end button.
     */
    public void startZoomInAnimation(){
        Button btn = findViewById(R.id.end_preg);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in);
        btn.startAnimation(animation);
    }

    /**
     * viewWeight passes flag 1, viewNotes 2 and viewSymps 3 to ResultActivity while no report has
     * been started.
     */
    public void viewWeight(View view) {
        if(endPreg.isClickable()){
        startActivity(new Intent(this,ResultActivity.class).putExtra("flag",1));
        }else {//not clickable means the report has already been generated
            //restart the app
            restartAll();
        }
    }
    public void viewNotes(View view) {
        if(endPreg.isClickable()) {
            startActivity(new Intent(this, ResultActivity.class).putExtra("flag", 2));
        }else {//not clickable means the report has already been generated
            //restart the app
            restartAll();
        }

    }
    public void viewSymps(View view) {
        if(endPreg.isClickable()) {
            startActivity(new Intent(this, ResultActivity.class).putExtra("flag", 3));
        }else {//not clickable means the report has already been generated
            //restart the app
            restartAll();
        }
    }
    /**
     * Passes the current filepath: the latest report's path, or the static default when none was
     * made yet.
     */
    public void viewReport(View view) {
        startActivity(new Intent(this,ViewReportActivity.class).putExtra("path",filepath));
    }

    /**
     * After a report, back restarts the app instead of returning to a screen whose data was wiped.
     */
    @Override
    public void onBackPressed() {

        if(endPreg.isClickable()){
            super.onBackPressed();
        }else {//not clickable means the report has already been generated
            //restart the app
            restartAll();
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK drops the whole back stack and starts SplashActivity as the root of
     * a fresh task.
     */
    void restartAll() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
