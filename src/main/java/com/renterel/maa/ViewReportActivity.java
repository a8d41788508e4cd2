/*
 * Shows a comma-separated report file as a table. A background task reads the file named by the
 * intent's "path" extra one line at a time and hands each line after the first to the UI thread,
 * which turns it into a row and moves the progress bar and its text forward. The header row is
 * built before reading starts, and the report layout stays hidden behind the progress frame until
 * the task returns success. The shared flag lets the UI side stop the reader when a line cannot be
 * parsed, and the activity then closes itself. Coming back after a stop restarts the activity, so
 * the file is read again.
 */
package com.renterel.maa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renterel.maa.database.DBValues;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ViewReportActivity extends AppCompatActivity {

    ProgressBar progressBar;
    /**
     * Set to 1 before reading and raised once per line read, so it ends one above the number of
     * lines.
     */
    static int count;
    /**
     * Shared by the reader thread and the UI thread: doInBackground sets it, a parse failure in
     * onProgressUpdate clears it, and the read loop tests it before each line.
     */
    boolean flag;
    FrameLayout progressFrame;
    LinearLayout reportLayout,reportLayout2;
    String separator = ",";
    /**
     * Default read path, replaced only when the "path" extra is non-empty.
     */
    String filepath = "/sdcard/csvreportfile.csv";
    /**
     * Display letters for a symptom value taken modulo 4: 0 shows "-", 1 "L", 2 "M", 3 "H".
     */
    String[] HML = {"-","L","M","H"};
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report);
    }

    /**
     * Loading starts on the first resume, not in onCreate. A later resume without a stop keeps
     * the table that is already there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onPreExecute adds the header row at once, so after any load has begun the count is
        // non-zero and no second load starts.
        if (((TableLayout) findViewById(R.id.table_main)).getChildCount() > 0) return;
        context=this;
        reportLayout = findViewById(R.id.reportLayout);
        progressFrame = findViewById(R.id.frameProgress);
        reportLayout.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);
        // This local shadows the field; an empty extra leaves the field's default path in place.
        String filepath = getIntent().getStringExtra("path");
        new LoadData().execute(filepath);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    /**
     * After a stop, the activity finishes and starts a fresh copy with the same intent, so the new
     * instance has an empty table and its first resume loads the file again.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Each onResume that passes the empty-table check creates a new task; only doInBackground runs
     * on a worker thread, and the other callbacks run on the UI thread.
     */
    class LoadData extends AsyncTask<String,String,String>
    {
        static final String SUCCESSFUL="successful";
        static final String FAILED="failed";
        TextView mainText;
        TextView textView;
        String aBuffer,aDataRow,backup;
        /**
         * index counts lines read by the worker, and shown counts rows handed to the UI; total is
         * the progress divisor, 300 until the first data line supplies its own.
         */
        int index,total,shown;
        TableLayout table;

        @Override
        protected void onPreExecute() {
            textView = findViewById(R.id.progressText);
            progressBar = findViewById(R.id.progress);
            mainText = findViewById(R.id.text_main);
            total=300;
            table = findViewById(R.id.table_main);
            TableRow tbrow0 = new TableRow(context);
            TextView name0 = new TextView(context);
            name0.setText(" No ");
            name0.setGravity(Gravity.CENTER);
            name0.setTextColor(Color.WHITE);
            tbrow0.addView(name0);
            TextView date0 = new TextView(context);
            date0.setText(" Date ");
            date0.setGravity(Gravity.CENTER);
            date0.setTextColor(Color.WHITE);
            tbrow0.addView(date0);
            TextView weight0 = new TextView(context);
            weight0.setText(" Weight ");
            weight0.setGravity(Gravity.CENTER);
            weight0.setTextColor(Color.WHITE);
            tbrow0.addView(weight0);
            // The header has 30 symptom columns, S1 to S30, between Weight and Note.
            for(int i=1;i<31;i++)
            {
                TextView answer = new TextView(context);
                answer.setText(" S"+i+" ");
                answer.setTextColor(Color.WHITE);
                tbrow0.addView(answer);
            }
            TextView note = new TextView(context);
            note.setText(" Note ");
            note.setGravity(Gravity.CENTER);
            note.setTextColor(Color.WHITE);
            tbrow0.addView(note);

            table.addView(tbrow0);
        }

        @Override
        protected String doInBackground(String... params) {

            flag=true;
            backup = "";
            if(params[0].length() > 0)
                filepath = params[0];
            try {
                File file = new File(filepath);
                if(!file.exists())
                {
                    // toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "No File Found", Toast.LENGTH_LONG).show();
                        }
                    });
                    return FAILED;
                }
                FileInputStream stream = new FileInputStream(file);
                BufferedReader in =new BufferedReader(new InputStreamReader(stream));

                aDataRow = "";
                aBuffer = "";
                // Starting at -1 makes the first line index 0, the header, which is never
                // published; every later line is published.
                index = -1;
                count=1;
                // flag is tested after each readLine, so a clear from the UI thread stops the loop
                // at the next line and the method returns FAILED.
                while ((aDataRow = in.readLine()) != null&&flag) {
                    String[] rowData = aDataRow.split(separator);
                    count++;
                    if(++index==1)
                        publishProgress(rowData);
                    else if(index>1)
                    {
                        publishProgress(rowData);

                    }
                    // Each line waits 60 ms, so a 300-line file takes at least 18 seconds to read.
                    Thread.sleep(60);

                }
                in.close();
                // Reached only when the lines ran out with flag still set; any exception is logged
                // and falls through to FAILED.
                if(flag) return SUCCESSFUL;
            } catch (Exception e) {
                Log.e("ViewReport", e.toString());
            }
            return FAILED;
        }
        @Override
        protected void onProgressUpdate(String... rowData) {
            // The n-th update holds line n (the header line is not published); the reader's index
            // may already be further on.
            int index = ++shown;
            try {
                if(index==1)
                {
                    // The first data line holds a number, an initial weight and the progress
                    // total; if its third field does not parse as an integer, the load stops.
                    total=Integer.parseInt(rowData[2]);
                    TableRow tbrow = new TableRow(context);
                    TextView t1v = new TextView(context);
                    t1v.setText(rowData[0]+". ");
                    t1v.setTextColor(Color.WHITE);
                    t1v.setGravity(Gravity.CENTER);
                    tbrow.addView(t1v);
                    TextView t2v = new TextView(context);
                    t2v.setText("Initial Weight");
                    t2v.setTextColor(Color.WHITE);
                    t2v.setGravity(Gravity.CENTER);
                    tbrow.addView(t2v);
                    TextView t3v = new TextView(context);
                    t3v.setText(rowData[1]);
                    t3v.setTextColor(Color.WHITE);
                    t3v.setGravity(Gravity.CENTER);
                    tbrow.addView(t3v);
                    TextView t4v = new TextView(context);
                    t4v.setText(rowData[2]);
                    t4v.setTextColor(Color.WHITE);
                    t4v.setGravity(Gravity.CENTER);
                    tbrow.addView(t4v);
                    table.addView(tbrow);
                }
                else if(index>1)
                {
                    TableRow tbrow = new TableRow(context);
                    TextView t1v = new TextView(context);
                    // Fields are number, date, weight, note, then symptom values from index 4. The
                    // number is shown one higher, so 6 shows "7.". The weight appears only when
                    // the number is a multiple of 7: 0 and 7 show it, 6 shows "-".
                    int rowNo = Integer.parseInt(rowData[0]);
                    t1v.setText((rowNo + 1) + ".");
                    t1v.setTextColor(Color.WHITE);
                    t1v.setGravity(Gravity.CENTER);
                    tbrow.addView(t1v);
                    TextView t2v = new TextView(context);
                    t2v.setText(rowData[1]);
                    t2v.setTextColor(Color.WHITE);
                    t2v.setGravity(Gravity.CENTER);
                    tbrow.addView(t2v);
                    TextView t3v = new TextView(context);
                    t3v.setText((rowNo % 7 == 0) ? rowData[2] : "-");
                    t3v.setTextColor(Color.WHITE);
                    t3v.setGravity(Gravity.CENTER);
                    tbrow.addView(t3v);
                    Log.e("Error",index+"  "+rowData[0]+" "+rowData[1] );
                    for(int i=0;i<DBValues.TOTAL_NUMBER_OF_SYMPTOMS;i++)
                    {
                        TextView tmp = new TextView(context);
                        // A value of 5 gives 5 % 4 = 1 and shows "L". A negative value leaves a
                        // negative remainder, which has no HML entry and lands in the catch block.
                        int ans = (Integer.parseInt(rowData[i+4])%4);
                        tmp.setText(HML[ans]);
                        tmp.setTextColor(Color.WHITE);
                        tmp.setGravity(Gravity.CENTER);
                        tbrow.addView(tmp);
                    }
                    TextView notes = new TextView(context);
                    notes.setText(rowData[3]);
                    notes.setTextColor(Color.WHITE);
                    notes.setGravity(Gravity.CENTER);
                    tbrow.addView(notes);


                    table.addView(tbrow);
                }
            } catch (Exception e) {
                // Clearing flag makes the reader stop and return FAILED, and onPostExecute then
                // finishes the activity; the row being built is never added.
                flag=false;
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // For example, index 150 with total = 300 gives 50%. The text is capped at 100 but the bar
            // receives the raw value.
            int progress_status = (index*100)/total;
            String progressString = "Progress: " + ((progress_status < 101) ? progress_status : 100) + "%";
            progressBar.setProgress(progress_status);
            textView.setText(progressString);
        }

        @Override
        protected void onPostExecute(String s) {
            progressFrame.setVisibility(View.GONE);
            // FAILED with flag cleared means a line failed to parse, so the activity closes;
            // FAILED with flag still set means the file was missing or unreadable.
            if(s.equals(FAILED)&&flag==false)
            {
                finish();
            }
            else if(s.equals(FAILED))
            {
                textView.setText("failed");

            }
            else if(s.equals(SUCCESSFUL))
            {
                Toast.makeText(context, "Done", Toast.LENGTH_LONG).show();
                reportLayout.setVisibility(View.VISIBLE);

            }
        }
    }
}
