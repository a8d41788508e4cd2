/*
 * Shows a tab-separated report file as a table. onCreate starts a background task that reads the
 * file named by the intent's "path" extra one line at a time and passes each line after the first
 * to the UI thread. The UI thread adds a row to a table held off screen and updates the progress
 * bar. Only when the task returns success is that table attached to the layout and the report
 * shown. The shared flag ties loading to the lifecycle: a pause before the report is shown clears
 * it, which stops the reader, and the next resume starts a new load from the first line.
 */
package com.renterel.maa;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class ViewReportActivity2 extends AppCompatActivity {

    ProgressBar progressBar;
    /**
     * Set to 1 before reading and raised once per line read, so it ends one above the number of
     * lines.
     */
    static int count;
    /**
     * Set by load and doInBackground, and cleared by onPause while no report is shown; the read
     * loop stops when it is false, and onResume reloads when it is false.
     */
    boolean flag;
    FrameLayout progressFrame;
    LinearLayout reportLayout,reportLayout2;
    String separator = ",";
    /**
     * Each line read is split on tabs.
     */
    String attrSeparator = "\t";
    String filepath = "/sdcard/csvreportfile.csv";
    String[] HML = {"-","L","M","H"};
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report2);
        load();
        Log.e("Activity","OnCreate true");
    }


    /**
     * Touches views and starts the task, so it runs on the UI thread; each call hides the report,
     * shows the progress frame and starts a task that builds its own new table.
     */
    void load()
    {
        context=this;
        reportLayout = findViewById(R.id.reportLayout2);
        progressFrame = findViewById(R.id.frameProgress2);
        reportLayout.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);
        // This local shadows the field; the task replaces the field's default path only when this
        // value is non-empty.
        String filepath = getIntent().getStringExtra("path");
        Log.e("path",filepath);
        // Set here, so a resume right after this does not start a second load.
        flag=true;
        new LoadData().execute(filepath);

    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Activity","Resume true");
        // onPause clears flag while no table is shown, which ends any running read. When flag is
        // false here, loading starts over from the first line.
        if(!flag)
            load();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.e("Activity","Paused true");
        // Clearing flag stops the read loop after the current line, so the task returns FAILED.
        // A table already shown is kept.
        if(reportLayout.getVisibility()!=View.VISIBLE)
            flag=false;
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.e("Activity","Destroy true");

    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.e("Activity","Restarted true");
    }



    /**
     * Each task builds rows into its own TableLayout, so an interrupted load leaves nothing on
     * screen and the next load begins with a fresh table.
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

            textView = findViewById(R.id.progressText2);
            progressBar = findViewById(R.id.progress2);
            mainText = findViewById(R.id.text_main);
            textView.setText("Loading Files... Please Wait...");

            total=300;
            // This table is not attached here; onPostExecute adds it to the layout only on
            // success.
            table = new TableLayout(context);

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
            Log.e("ViewReport2",filepath);
            FileInputStream stream;
            BufferedReader in =null;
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
                    Log.e("File","File Not Found at "+filepath);
                    return FAILED;
                }
                Log.e("File","File Found at "+filepath);
                stream = new FileInputStream(file);
                in =new BufferedReader(new InputStreamReader(stream));

                aDataRow = "";
                aBuffer = "";
                // Starting at -1 makes the first line index 0, the header, which is skipped below.
                index = -1;
                count=1;
                // flag is tested after each readLine, so onPause clearing it ends the loop at the
                // next line.
                while ((aDataRow = in.readLine()) != null&&flag) {
                    String[] rowData = aDataRow.split(attrSeparator);
                    count++;
                    index++;
                    Log.e("Index: "+index,""+rowData.length);
                    if(index>=1)
                        publishProgress(rowData);
                    // Each line waits 20 ms, so 300 lines take at least 6 seconds.
                    Thread.sleep(20);
                }
                in.close();
                // SUCCESSFUL only if the lines ran out while flag was still set; a pause cuts the
                // loop short and gives FAILED.
                if(flag) return SUCCESSFUL;
            } catch (Exception e) {
                Log.e("File", e.toString());
                // The close inside the try was skipped when the exception hit, so the reader is
                // closed here, and any error from that close is ignored.
                if (in!=null) {
                    try {
                        in.close();
                    }catch(Exception ex){}
                }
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
                    // A third column reading "Notes" adds no row for this line, and total stays 300.
                    if(!rowData[2].equals("Notes")) {
                        // Only the first space-separated word counts, so a third field of "42 x"
                        // gives a total of 42; the fourth cell of this row is left blank.
                        total = Integer.parseInt(rowData[2].split(" ")[0]);
                        TableRow tbrow = new TableRow(context);

                        TextView t1v = new TextView(context);
                        t1v.setText(rowData[0] + ". ");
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
                        t4v.setText("");
                        t4v.setTextColor(Color.WHITE);
                        t4v.setGravity(Gravity.CENTER);
                        tbrow.addView(t4v);

                        table.addView(tbrow);
                    }
                }
                else if(index>1)
                {
                    TableRow tbrow = new TableRow(context);
                    TextView t1v = new TextView(context);

                    Log.e("test "+index,rowData[0]);

                    // Fields are number, date, weight and symptom values from index 3, each shown
                    // as read, with no offset on the number and no letter mapping.
                    t1v.setText(rowData[0]+".");
                    t1v.setTextColor(Color.WHITE);
                    t1v.setGravity(Gravity.CENTER);
                    tbrow.addView(t1v);

                    TextView t2v = new TextView(context);
                    t2v.setText(rowData[1]);
                    t2v.setTextColor(Color.WHITE);
                    t2v.setGravity(Gravity.CENTER);
                    tbrow.addView(t2v);

                    TextView t3v = new TextView(context);
                    t3v.setText(rowData[2]);
                    t3v.setTextColor(Color.WHITE);
                    t3v.setGravity(Gravity.CENTER);
                    tbrow.addView(t3v);

                    for(int i=0;i<DBValues.TOTAL_NUMBER_OF_SYMPTOMS;i++)
                    {
                        TextView tmp = new TextView(context);
                        tmp.setText(rowData[i+3]);
                        tmp.setTextColor(Color.WHITE);
                        tmp.setGravity(Gravity.CENTER);
                        tbrow.addView(tmp);
                    }
                    TextView notes = new TextView(context);
                    // The note is always read from index 33, whatever the symptom count; a shorter
                    // line throws before addView, so its row is dropped.
                    notes.setText(rowData[33]);
                    notes.setTextColor(Color.WHITE);
                    notes.setGravity(Gravity.CENTER);
                    tbrow.addView(notes);

                    table.addView(tbrow);
                }
            } catch (Exception e) {
                // An error here leaves flag set, so reading goes on; the faulty line's row was
                // never added, but the progress still advances below.
                Toast.makeText(context, "Please Wait", Toast.LENGTH_LONG).show();
                e.printStackTrace();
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
            // FAILED with flag cleared comes from a pause: only a log is written, and the next
            // onResume calls load again. FAILED with flag set means a missing or unreadable file.
            if(s.equals(FAILED)&&flag==false)
            {
                Log.e("ASYNC Task","FAILEd");
            }
            else if(s.equals(FAILED))
            {
                textView.setText("failed");

            }
            else if(s.equals(SUCCESSFUL))
            {

                RelativeLayout layout = findViewById(R.id.RelativeLayout2);
                // The table fills its parent and is centered horizontally before it is attached.
                // Once reportLayout is visible, onPause no longer clears flag, so the shown table
                // stays.
                table.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                table.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

                layout.addView(table);

                reportLayout.setVisibility(View.VISIBLE);

            }
        }
    }
}
