/*
 * Lets the user pick the actual delivery date, then turns everything stored for the pregnancy into
 * a tab separated report file, offers it for e-mail and erases the stored data. Dates load in
 * onCreate, and the picker's set and dismiss listeners update and redisplay deliveryDay. The
 * report path runs from createReport through generate into SaveInFile. Its background step calls
 * loadData, which lists every date from menstruation to delivery and merges weights, symptoms and
 * notes per date through mixUp. The fields pathOfReport and reportGenerated, set when the task
 * ends, decide whether viewReport opens the file and whether back restarts the app.
 */
package com.renterel.maa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EndPreg extends AppCompatActivity {

    String MD = "1-3-2017";
    String DD = "31-12-2017";
    String DEL = "31-3-2017";

    String email = "info@reports.example";

    /**
     * Absolute path of the written report; it stays empty until SaveInFile sets it, and viewReport
     * and onBackPressed check it together with reportGenerated.
     */
    String pathOfReport = "";
    /**
     * Set from the background task's result, so a failed run leaves it false and generate can be
     * tried again.
     */
    boolean reportGenerated = false;

    /**
     * deliveryDay starts as the current moment in loadDates and changes only through the picker;
     * menstruationDay and dueDay come from stored preferences or intent extras.
     */
    Calendar today, menstruationDay, dueDay, deliveryDay;
    TextView mDateView, mMonthView, dDateView, dMonthView, deliveryDate, deliveryMonth;
    Button endPreg;
    PrefManager prefManager;

    /**
     * The report merges, date by date from the menstruation date to the delivery date:
     * <p>
     * 1. notes saved for each date
     * 2. weights, one per week
     * 3. symptoms for each date
     * <p>
     * and is written as a tab separated file.
     */

    CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener = new CalendarDatePickerDialogFragment.OnDateSetListener() {
        @Override
        public void onDateSet(CalendarDatePickerDialogFragment dialog, int selected_year, int selected_month, int selected_day) {

            Calendar today = Calendar.getInstance();
            today.set(Calendar.YEAR, selected_year);
            today.set(Calendar.MONTH, selected_month);
            today.set(Calendar.DAY_OF_MONTH, selected_day);

            // Only year, month and day are copied, so deliveryDay keeps the time of day it was
            // created with; the views are refreshed later by dismissListener, not here.
            deliveryDay.set(Calendar.YEAR, selected_year);
            deliveryDay.set(Calendar.MONTH, selected_month);
            deliveryDay.set(Calendar.DAY_OF_MONTH, selected_day);

        }
    };

    OnDialogDismissListener dismissListener = new OnDialogDismissListener() {
        @Override
        public void onDialogDismiss(DialogInterface dialoginterface) {
            // Runs after onDateSet has updated deliveryDay, so redrawing here shows the newly
            // chosen date.
            Log.e("date", deliveryDay.get(Calendar.DAY_OF_MONTH) + "/" + (deliveryDay.get(Calendar.MONTH) + 1) + "/" + deliveryDay.get(Calendar.YEAR));
            setDeliveryDate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigation bar colour can only be set from API 21 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.demo1));
        }
        setContentView(R.layout.activity_end_preg);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar's up arrow goes through onBackPressed, so it follows the same
            // restart-after-report rule as the hardware back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        reportGenerated = false;

        // prefManager must exist before loadDates runs, because loadDates returns false and leaves
        // all dates null without it.
        prefManager = new PrefManager(this);
        initViews();
        // setDateData reads menstruationDay, dueDay and deliveryDay, so it only runs once
        // loadDates has assigned them.
        if (loadDates()) {
            setDateData();
        }
    }

    public void backupData(View view) {
        // Offers to send the report by e-mail, then wipes all stored data

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, "আপনার মতামত দিন");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "মা ও শিশুর বিকাশ");

        Toast.makeText(this, "Searching file from: \nfile://" + pathOfReport, Toast.LENGTH_LONG).show();
        // FileProvider.getUriForFile needs a provider declared under this authority whose paths
        // cover the reports folder; otherwise it throws and the intent is never sent.
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(pathOfReport)));
        // The receiving mail app gets a content URI, not a file path, and needs this flag to read
        // it.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        // The message/rfc822 type narrows the chooser to apps that handle e-mail.
        sendIntent.setType("message/rfc822");
        try {
            startActivity(Intent.createChooser(sendIntent, "জিমেইল অথবা ইমেইল বাছাই করুন"));
        } catch (Exception e) {
            Log.e("email send error", e.toString());
        }
        // startActivity returns as soon as the chooser opens, so the data is erased right away,
        // whatever the user then does in the mail app.
        destroyDB();
    }

    /**
     * Clears the two preference stores, every database table and the "EULA" preferences file, in
     * that order.
     */
    void destroyDB() {
        new PrefData(this).clearData();
        new PrefManager(this).removeAllData();
        new DBHandler(this, "", null, DBValues.VERSION).wipeOutEntireDatabase();
        getSharedPreferences("EULA", MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Parses both dd-MM-yyyy strings and steps one calendar day at a time, so month and year ends
     * roll over correctly. If the start is not before the end, only the start date is returned. If
     * parsing fails, the exception is logged and the empty array is returned.
     */
    public static String[] getAllDatesBetween(String fromDate, String toDate) {
        String[] dates = new String[]{};
        ArrayList<Date> datesInRange = new ArrayList<Date>();
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        try {
            Date startDate = df.parse(fromDate);
            Date endDate = df.parse(toDate);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate);

            // both the start and the end date are included
            datesInRange.add(startCal.getTime());
            // Example: a start on day 30 of a 31-day month and an end on day 2 of the next month
            // give day 30, day 31, day 1 and day 2, four entries.
            while (startCal.getTime().before(endCal.getTime())) {
                startCal.add(Calendar.DATE, 1);
                datesInRange.add(startCal.getTime());
            }
            dates = new String[datesInRange.size()];
            for (int i = 0; i < dates.length; i++) {
                Calendar c = Calendar.getInstance();
                c.setTime(datesInRange.get(i));
                int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH) + 1;
                int year = c.get(Calendar.YEAR);
                // Day and month are zero padded to two digits, so day 5 of the third month becomes
                // "05-03-" followed by the year, the same form the database lookups receive.
                dates[i] = "" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth) + "-" + (month < 10 ? "0" + month : "" + month) + "-" + year;
                Log.e("Date No: " + i, dates[i]);
            }
        } catch (Exception e) {
            Log.e("Exc", "Exception");
        }
        return dates;
    }

    /**
     * Runs on SaveInFile's background thread. It builds dd-MM-yyyy strings for the two ends,
     * expands them to every date between, then loads each data source for those dates and merges
     * them row by row.
     */
    public ReportRow[] loadData() {
        //Grab all the dates from the date of menstruation until the date of delivery. This is the basis of everything.
        // No notes or symptoms outside this range are reported

        String fromDate = "", toDate = "";

        // menstruationDay must be non-null here; it is the same object as the field, not a copy.
        Calendar menstruationDate = menstruationDay;
        int dayOfMonth = menstruationDate.get(Calendar.DAY_OF_MONTH);
        int month = menstruationDate.get(Calendar.MONTH) + 1;
        fromDate = (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth) + "-"
                + (month < 10 ? "0" + month : "" + month) + "-" + (menstruationDate.get(Calendar.YEAR));

        dayOfMonth = deliveryDay.get(Calendar.DAY_OF_MONTH);
        month = deliveryDay.get(Calendar.MONTH) + 1;
        toDate = (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth) + "-" +
                (month < 10 ? "0" + month : "" + month) + "-" + deliveryDay.get(Calendar.YEAR);

        String[] dates = getAllDatesBetween(fromDate, toDate);
        // Weights are per week and not per date, so unlike symptoms and notes they are not looked
        // up by the date list.
        String[] weight = loadAllWeights();
        String[] symptoms = loadAllSymptoms(dates);
        String[] notes = loadAllNotes(dates);

        return mixUp(dates, weight, symptoms, notes);
    }

    /**
     * symptoms and notes must hold at least dates.length entries, and weight must hold the normal
     * weight at index 0 followed by up to 40 weekly values.
     */
    ReportRow[] mixUp(String dates[], String weight[], String symptoms[], String notes[]) {
        ReportRow[] rows = new ReportRow[dates.length];
        for (int c = 0; c < rows.length; c++) {
            String date1 = "";
            int dateNo = c;
            String weight1 = "-";
            String symptoms1 = symptoms[c];
            String notes1 = notes[c];

            // one weight per week; index 0 holds the normal weight
            int x = c / 7;
            if (x >= 0 && x < 40) {
                weight1 = weight[x + 1];
            }
            date1 = dates[c];
            // Pre-increment makes the row number 1-based, so the first date is row 1.
            rows[c] = new ReportRow(++dateNo, date1, weight1, symptoms1, notes1);
        }
        return rows;
    }


    /**
     * Slot 0 holds the normal weight from PrefData, and slots 1 onward hold getWeightData's values
     * in order, so week n sits at index n.
     */
    String[] loadAllWeights() {
        String[] weights = new String[41];
        int count = 0;

        DBHandler db = new DBHandler(this, "", null, DBValues.VERSION);
        float[] w = db.getWeightData();
        weights[count] = "" + new PrefData(this).getNormalWeight();
        for (int c = 1; c < w.length + 1; c++) {
            weights[c] = "" + w[c - 1];
        }

        return weights;
    }

    String[] loadAllNotes(String[] dates) {
        String[] note = new String[dates.length];
        DBHandler db = new DBHandler(this, "", null, DBValues.VERSION);

        // One database lookup per date; getLastNoteData returns the text "NULL" when there is
        // nothing stored, and that becomes "-" in the report.
        for (int c = 0; c < note.length; c++) {
            String s = db.getLastNoteData(dates[c]);
            if (s.equals("NULL")) {
                note[c] = "-";
            } else {
                note[c] = s;
            }
        }

        return note;
    }

    /**
     * Joins the symptom values within one report cell; loadAllSymptoms uses it for both the empty
     * default and the stored values.
     */
    String separator = ",";

    /**
     * Each date yields one string of symptom codes, with one character per value after
     * translation, joined by separator.
     */
    String[] loadAllSymptoms(String[] dates) {
        String[] symptoms = new String[dates.length];
        /* Translation table for transforming values:
         *
         * NULL    "0" -   "-"
         * Low     "1" -   "L"
         * Medium  "2" -   "M"
         * High    "3" -   "H"
         * No Data "4" -   "-"
         */
        DBHandler db = new DBHandler(this, "", null, DBValues.VERSION);

        for (int c = 0; c < symptoms.length; c++) {
            String s = db.getAllSymptoms(dates[c]);
            // Covers the "NULL" marker and an empty result the same way, by building an all-zero
            // row that the translation below turns into dashes.
            if (s.equals("NULL") || s.equals("") || s.length() <= 0) {
                // there is no symptom, so array values are zero.
                // so we allocate 0 to everything and replace it later.
                s = "";
                // 29 zeros with a trailing separator plus one last zero give 30 values, one per
                // S1–S30 column in the header.
                for (int i = 0; i < 29; i++) {
                    s += "0" + separator; //the last value is added without a separator below
                }
                s += "0";
            } else {
                s = s.replace(",", separator);
            }
            // Each digit is replaced through the table in order, so a stored "0,2,3" becomes
            // "-,M,H".
            s = s.replace("0", "-").replace("1", "L").replace("2", "M").replace("3", "H").replace("4", "-");

            symptoms[c] = s;
        }

        return symptoms;
    }

    void initViews() {
        mDateView = findViewById(R.id.menstruationday);
        mMonthView = findViewById(R.id.menstruationmonth);
        dDateView = findViewById(R.id.duedate);
        dMonthView = findViewById(R.id.duemonth);
        deliveryDate = findViewById(R.id.deliverydate);
        deliveryMonth = findViewById(R.id.deliverymonth);
        endPreg = findViewById(R.id.end_preg);
        // Keeps the end-pregnancy button clickable; its click handlers are wired by name from the
        // layout.
        endPreg.setClickable(true);
    }

    private boolean loadDates() {
        today = Calendar.getInstance();
        Intent intent = getIntent();

        if (null != prefManager) {
            // A stored date takes priority, and the intent extras "men" and "due" are only a
            // fallback when PrefManager has none.
            menstruationDay = prefManager.getMenstruationDate() != null ? prefManager.getMenstruationDate() : (Calendar) intent.getSerializableExtra("men");
            dueDay = prefManager.getDueDate() != null ? prefManager.getDueDate() : (Calendar) intent.getSerializableExtra("due");
            // The delivery date starts as the current moment until the user picks one.
            deliveryDay = Calendar.getInstance();
            return true;
        }
        return false;
    }

    /**
     * Formats the day as two digits (day 5 gives "05"), and the full English month name, a comma
     * and the four-digit year as the second entry. Html.fromHtml uses the legacy-mode overload
     * from API 24 on and the older one before that.
     */
    Spanned[] processDate(Calendar calendar) {
        // Day of month in [0], month and year in [1]
        Spanned[] spanned = new Spanned[2];
        DateFormat df = new SimpleDateFormat("dd", Locale.ENGLISH);
        DateFormat df3 = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);

        String dueDate = df.format(calendar.getTime());
        String monthName = df3.format(calendar.getTime());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned[0] = Html.fromHtml(dueDate, Html.FROM_HTML_MODE_LEGACY);
            spanned[1] = Html.fromHtml(monthName, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned[0] = Html.fromHtml(dueDate);
            spanned[1] = Html.fromHtml(monthName);
        }
        return spanned;
    }

    private void setDateData() {
        Spanned[] spans;
        spans = processDate(menstruationDay);

        mDateView.setText(spans[0]);
        mMonthView.setText(spans[1]);

        spans = processDate(dueDay);
        dDateView.setText(spans[0]);
        dMonthView.setText(spans[1]);

        //Delivery Date
        setDeliveryDate();
    }

    void setDeliveryDate() {
        Spanned[] spans;
        // Also called by dismissListener after each pick, so the delivery views always show the
        // current deliveryDay.
        spans = processDate(deliveryDay);
        deliveryDate.setText(spans[0]);
        deliveryMonth.setText(spans[1]);
    }

    public void deliveryDatePicker(View view) {
        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment();

        // compareTo compares down to the millisecond. deliveryDay is created at a different moment
        // from dueDay, so the due date is preselected only when the two are exactly equal.
        if (deliveryDay.compareTo(dueDay) != 0) {

            cdp.setPreselectedDate(deliveryDay.get(Calendar.YEAR)
                    , deliveryDay.get(Calendar.MONTH)
                    , deliveryDay.get(Calendar.DAY_OF_MONTH));

        } else if (dueDay != null) {
            cdp.setPreselectedDate(dueDay.get(Calendar.YEAR)
                    , dueDay.get(Calendar.MONTH)
                    , dueDay.get(Calendar.DAY_OF_MONTH));
        }

        // Selectable range: from the menstruation date up to 315 days after it
        Calendar c = Calendar.getInstance();
        Calendar x = Calendar.getInstance();
        // set(year, month, day) leaves the current time of day in place, so both ends of the range
        // carry today's clock time.
        c.set(menstruationDay.get(Calendar.YEAR)
                , menstruationDay.get(Calendar.MONTH)
                , menstruationDay.get(Calendar.DAY_OF_MONTH));
        x.set(menstruationDay.get(Calendar.YEAR)
                , menstruationDay.get(Calendar.MONTH)
                , menstruationDay.get(Calendar.DAY_OF_MONTH));
        // 280 plus 35 days puts the last selectable day 315 days after the menstruation date.
        x.add(Calendar.DATE, 280 + 35);
        cdp.setDateRange(new MonthAdapter.CalendarDay(c), new MonthAdapter.CalendarDay(x));

        cdp.setOnDateSetListener(dateSetListener);
        cdp.setOnDismissListener(dismissListener);
        // The picker cannot be dismissed by tapping outside, so it closes only through its own
        // buttons, which both fire dismissListener.
        cdp.setCancelable(false);
        cdp.show(getSupportFragmentManager(), "DATE_PICKER_TAG");
    }

    public void logDates(View view) {
        // Reads the menstruation date from PrefManager again rather than the menstruationDay
        // field, so it logs the stored value next to the chosen delivery date.
        Calendar temp = prefManager.getMenstruationDate();
        Calendar del = deliveryDay;

        int dayOfMonth = temp.get(Calendar.DAY_OF_MONTH);
        int month = temp.get(Calendar.MONTH) + 1;
        String date1 = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "") + "-"
                + (month < 10 ? "0" + month : month + "") + "-" + temp.get(Calendar.YEAR);

        dayOfMonth = del.get(Calendar.DAY_OF_MONTH);
        month = del.get(Calendar.MONTH) + 1;
        String date2 = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "") + "-"
                + (month < 10 ? "0" + month : month + "") + "-" + del.get(Calendar.YEAR);

        Log.e("Dates", date1 + " " + date2);
    }

    void callBackup() {
        // Reveals box4 before backupData opens the mail chooser and erases the data.
        findViewById(R.id.box4).setVisibility(View.VISIBLE);
        Toast.makeText(this, "Report Generated", Toast.LENGTH_LONG).show();
        backupData(null);
    }

    /**
     * Asks for confirmation first, because a successful report leads straight to erasing all
     * stored data; only the positive button calls generate.
     */
    public void createReport(View view) {
        String message = "সংরক্ষিত তথ্যসমূহ মুছে যাবে এবং রিপোর্ট তৈরি হবে।";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Do you want to Proceed?");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                generate();
            }
        });

        builder.setNegativeButton("না", null);
        builder.show();
    }


    private void generate() {
        // Once a report exists, further taps only log its path.
        if (!reportGenerated) {
            if (isExternalStorageReadable() && isExternalStorageWritable()) {
                // getStoragePath already creates the empty report file, so the existence check
                // below tells whether that step worked before the task starts.
                String file = getStoragePath();

                if (new File(file).exists()) {

                    Toast.makeText(this, file, Toast.LENGTH_SHORT).show();
                    new SaveInFile().execute(file);
                }
            } else {
                Toast.makeText(this, "Storage is not readable/writable!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("Create Report Button", "Report Already Generated at :" + pathOfReport);
        }
    }

    /**
     * Writes the report off the main thread. The progress dialog is shown in onPreExecute and
     * closed in onPostExecute, and the Boolean result decides what the UI does next.
     */
    class SaveInFile extends AsyncTask<String, String, Boolean> {
        ProgressDialog p;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p = new ProgressDialog(EndPreg.this);
            p.setIndeterminate(true);
            p.setMessage("Reading Database");
            p.show();
        }

        @Override
        protected Boolean doInBackground(String[] string) {
            ReportRow[] cache;
            // All database reads happen here in the background through loadData, before the file
            // is opened.
            cache = loadData();

            String file = string[0];
            boolean status = false;

            File f = new File(file);
            Log.e("initial Status", "Status: " + status);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(f);

                OutputStreamWriter fw = new OutputStreamWriter(fileOutputStream);

                // Header columns: No, Dates, Weights, S1 to S30 and Notes, separated by tabs and
                // ending with a newline.
                String nL = "No \tDates\tWeights";
                for (int i = 1; i < 31; i++) {
                    nL += "\tS" + i;
                }
                nL += "\tNotes\n";
                // Set on the background thread before the rows are written; viewReport still waits
                // for reportGenerated, which changes only after the task ends.
                pathOfReport = file;
                Log.e("File", nL);
                fw.append(nL);

                // A summary row with number 0, the normal weight and the count of date rows comes
                // before the per-date rows.
                nL = "0" + "\t" + new PrefData(EndPreg.this).getNormalWeight() + "\t" + cache.length + " Records" + "\n";
                Log.e("File", nL);
                fw.append(nL);

                for (int i = 0; i < cache.length; i++) {
                    Log.e("File", cache[i].toString());
                    fw.append(cache[i].toString());
                }
                // Closing the writer flushes its buffer into the file; if an exception hits
                // earlier, status stays false and the streams are left unclosed.
                fw.close();
                fileOutputStream.close();
                Log.e("File", "Report Generated at " + file);
                status = true;
            } catch (Exception e) {
                Log.e("Exception", "Failed to generate report at " + file + " because of: " + e.toString());
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            if (null != p) {
                p.dismiss();
            }
            // Storing the result lets viewReport, onBackPressed and generate react to this run.
            reportGenerated = status;
            if (status) {
                Toast.makeText(EndPreg.this, "Report Generated Successfully", Toast.LENGTH_SHORT).show();
                // callBackup sends the report and erases all stored data; after that, only box4
                // stays visible.
                callBackup();
                findViewById(R.id.end_preg_root).setVisibility(View.GONE);
                findViewById(R.id.box1).setVisibility(View.GONE);
                findViewById(R.id.box2).setVisibility(View.GONE);
                findViewById(R.id.box3).setVisibility(View.GONE);
                findViewById(R.id.box4).setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(EndPreg.this, "Report Generation Not Successful", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /* Checks if external storage is available for read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only media count as readable, unlike in isExternalStorageWritable.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Writing needs the media mounted read-write; MEDIA_MOUNTED_READ_ONLY returns false here.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public File getStorageRootPath() {
        // The report folder sits at the top level of shared external storage, not in an
        // app-specific directory.
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Builds root/reports/, appends a name from FilenameGenerator plus ".csv" and creates the
     * empty file. If the folder is missing, it creates it and calls itself again. It returns an
     * empty string when the folder cannot be made.
     */
    public String getStoragePath() {
        String path = "";

        path = getStorageRootPath().getAbsolutePath() + File.separator + "reports" + ('/');

        if (isAppRootDirExists(path)) {
            String newFileName = new FilenameGenerator(this).getNewFileName();
            path += newFileName + ".csv";
            File f = new File(path);
            try {
                // createNewFile returns false when the file already exists, and the path is still
                // returned in that case.
                boolean status = f.createNewFile();
                Log.e("File", "New file Created " + status + " named: " + newFileName + ".csv");

            } catch (Exception e) {
                Toast.makeText(this, "New Report could not be created", Toast.LENGTH_SHORT).show();
                Log.e("Report path", "Failed to Create new Report in " + path);
            }
            Log.e("path", path + " file Exists " + f.exists());
        } else {
            // create the reports folder, then try again
            if (createAppRootDir("reports")) {
                // createAppRootDir returns true only when the folder now exists, so this second
                // call takes the first branch and does not recurse again.
                return getStoragePath();
            } else {
                Toast.makeText(this, "Root Directory could not be created!", Toast.LENGTH_SHORT).show();
                return "";
            }
        }

        return path;
    }

    boolean isAppRootDirExists(String path) {
        File f = new File(path);
        return f.exists();
    }

    boolean createAppRootDir(String dirName) {
        try {
            File mypath = new File(getStorageRootPath(), dirName);
            // mkdir creates only the last level. Returning exists() rather than mkdir's result
            // means a folder that already existed also counts as success.
            boolean status = mypath.mkdir();
            Log.e("File Root Dir", "created root dir: " + status);
            return mypath.exists();
        } catch (Exception e) {
            Log.e("File Root Exception", "Could not create root dir");
            return false;
        }
    }

    public void viewReport(View view) {
        // Opens the viewer only after a successful run, and passes the file path as the "path"
        // extra.
        if (pathOfReport.length() > 0 && reportGenerated) {

            Intent i = new Intent(EndPreg.this, ViewReportActivity2.class);
            i.putExtra("path", pathOfReport);
            startActivity(i);
            return;
        } else {
            Toast.makeText(this, "Report Not Ready!", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onBackPressed() {
        // Once a report has been made and the data erased, back restarts the app instead of
        // returning to earlier screens.
        if (pathOfReport.length() > 0 && reportGenerated) {
            restartAll();
        } else {
            super.onBackPressed();
        }
    }

    void restartAll() {
        Intent i = new Intent(this, SplashActivity.class);
        // CLEAR_TASK only works together with NEW_TASK. Together they drop the whole back stack,
        // so the splash screen starts as the only activity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
