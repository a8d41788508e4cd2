/*
 * Shows a CSV file as a table: a fixed header row of No, Date, Weight, thirty symptom columns and
 * Note, then one table row per line read from the file. viewTable reads the file on the calling
 * thread but builds each data row in a runnable posted to the table, so rows appear after the read
 * loop has finished and the reader is closed. Those runnables share the field counter i, which
 * decides how each line is shown: the first line is skipped, the second becomes the initial-weight
 * row, and the rest become dated rows with weight, symptom levels and note. Errors show a toast
 * and close the screen.
 */
package com.renterel.maa;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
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

public class ReportActivity extends AppCompatActivity {
    String separator = ",";
    /**
     * Default file, used when the caller passes an empty path; viewTable overwrites it with any
     * non-empty path.
     */
    String filepath = "/sdcard/csvreportfile.csv";

    TableLayout table;
    String aBuffer, aDataRow;
    int i;
    /**
     * Maps a symptom level from 0 to 3 to its table label; viewTable reduces each value modulo 4
     * before the lookup, so 2 shows M and 5 shows L.
     */
    String[] HML = new String[]{
            "-",
            "L", "M", "H"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report);

        // An empty path extra keeps the default filepath.
        String path = getIntent().getStringExtra("path");

        if (path.length() <= 0) {
            path = "";
        }

        viewTable(path);

    }

    public void viewTable(String path) {
        // progress marker shown in the error toast
        int marker = 0;
        // A non-empty path replaces the default and stays in the field for later calls.
        if (path.length() > 0) {
            filepath = path;
            marker = 9;

        }

        try {


            File file = new File(filepath);
            // A missing file ends here with a toast, before any header row is added, so the table
            // stays empty while the screen stays open.
            if (!file.exists()) {
                Toast.makeText(this, "No File Found", Toast.LENGTH_LONG).show();
                return;
            }
            FileInputStream fis = new FileInputStream(file);
            // Reads with the platform default charset, one line per table row.
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));

            aDataRow = "";
            aBuffer = "";

            table = findViewById(R.id.table_main);
            TableRow tbrow0 = new TableRow(this);

            TextView tv0 = new TextView(this);
            tv0.setText(" No ");
            tv0.setGravity(Gravity.CENTER);
            tv0.setTextColor(Color.WHITE);
            tbrow0.addView(tv0);
            TextView tv1 = new TextView(this);
            tv1.setText(" Date ");
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.WHITE);
            tbrow0.addView(tv1);
            TextView tv2 = new TextView(this);
            tv2.setText(" Weight ");
            tv2.setGravity(Gravity.CENTER);
            tv2.setTextColor(Color.WHITE);
            tbrow0.addView(tv2);
            TextView tv3;
            marker = 11;

            // Thirty headers, S1 to S30, matching the thirty levels read from rowData[3] to
            // rowData[32].
            for (int z = 1; z < 31; z++) {
                tv3 = new TextView(this);
                tv3.setText(" S" + (z) + " ");
                tv3.setTextColor(Color.WHITE);
                tbrow0.addView(tv3);
            }

            TextView tv4 = new TextView(this);
            tv4.setText(" Note ");
            tv4.setGravity(Gravity.CENTER);
            tv4.setTextColor(Color.WHITE);
            tbrow0.addView(tv4);
            table.addView(tbrow0);

            i = 0;


            marker = 14;


            while ((aDataRow = br.readLine()) != null) {

                // Fields are split at every comma with no quoting, so rowData[k] is simply the
                // k-th comma-separated piece of the line.
                final String[] rowData = aDataRow.split(separator);
                final String dataRow = aDataRow;


                // Rows are built in posted runnables that run on the UI thread after the loop, in
                // posting order. Each one captures its own line and rowData but shares the counter i.
                table.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 2 ms delay only moves the work onto later turns of the UI thread's
                        // queue; by then viewTable has returned, so exceptions here are caught by
                        // this try, not by the outer one.
                        try {

                            aBuffer = aBuffer + dataRow + "\n";

                            // The first line is treated as the file's own header and gets no table
                            // row; it only moves the counter on.
                            if (i == 0) {
                                i++;

                            } else if (i < 2) {
                                // The second line becomes row 0, labeled Initial Weight, with its
                                // weight from rowData[1] and an empty fourth cell.
                                TableRow tbrow = new TableRow(ReportActivity.this);

                                TextView t1v = new TextView(ReportActivity.this);
                                t1v.setText((i - 1) + ". ");
                                t1v.setTextColor(Color.WHITE);
                                t1v.setGravity(Gravity.CENTER);
                                tbrow.addView(t1v);
                                TextView t2v = new TextView(ReportActivity.this);

                                t2v.setText("Initial Weight");

                                t2v.setTextColor(Color.WHITE);
                                t2v.setGravity(Gravity.CENTER);
                                tbrow.addView(t2v);
                                TextView t6v = new TextView(ReportActivity.this);

                                t6v.setText(rowData[1]);
                                t6v.setTextColor(Color.WHITE);
                                t6v.setGravity(Gravity.CENTER);
                                tbrow.addView(t6v);
                                TextView t7v = new TextView(ReportActivity.this);

                                t7v.setText("");
                                t7v.setTextColor(Color.WHITE);
                                t7v.setGravity(Gravity.CENTER);
                                tbrow.addView(t7v);
                                table.addView(tbrow);

                                i++;


                            } else {
                                TableRow tbrow = new TableRow(ReportActivity.this);

                                TextView t1v = new TextView(ReportActivity.this);
                                // Later rows are numbered from 1: the third line has i equal to 2
                                // and shows 1.
                                t1v.setText((i - 1) + ".");
                                t1v.setTextColor(Color.WHITE);
                                t1v.setGravity(Gravity.CENTER);
                                tbrow.addView(t1v);
                                TextView t2v = new TextView(ReportActivity.this);

                                t2v.setText(rowData[0]);

                                t2v.setTextColor(Color.WHITE);
                                t2v.setGravity(Gravity.CENTER);
                                tbrow.addView(t2v);
                                TextView t6v = new TextView(ReportActivity.this);

                                // Weight shows only when i % 7 == 4, so rows 3, 10, 17 and so on
                                // (i = 4, 11, 18) show rowData[1] and the rest show a dash.
                                String weight = "-";
                                if (i % 7 == 4) {
                                    weight = rowData[1];
                                }

                                t6v.setText(weight);

                                t6v.setTextColor(Color.WHITE);
                                t6v.setGravity(Gravity.CENTER);
                                tbrow.addView(t6v);
                                // This loop's i shadows the field counter, so the row numbering is
                                // unaffected; it reads DBValues.TOTAL_NUMBER_OF_SYMPTOMS levels
                                // starting at rowData[3].
                                for (int i = 0; i < DBValues.TOTAL_NUMBER_OF_SYMPTOMS; i++) {
                                    TextView t7v = new TextView(ReportActivity.this);

                                    int t = Integer.parseInt(rowData[i + 3]) % 4;

                                    t7v.setText(HML[t]);

                                    t7v.setTextColor(Color.WHITE);
                                    t7v.setGravity(Gravity.CENTER);
                                    tbrow.addView(t7v);
                                }


                                TextView tv7 = new TextView(ReportActivity.this);

                                // The note is taken from rowData[2] but added last, after the
                                // symptom cells, to line up with the Note header.
                                tv7.setText(rowData[2]);
                                tv7.setTextColor(Color.WHITE);
                                tv7.setGravity(Gravity.CENTER);
                                tbrow.addView(tv7);


                                table.addView(tbrow);


                                i++;


                            }
                        } catch (Exception e) {
                            // A line that does not parse closes the screen, as a failed read does.
                            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }, 2);


            }

            marker = 30;
            // The runnables use only the strings captured for them, not the reader, so it can be
            // closed before they run.
            br.close();


        } catch (Exception e) {
            // The marker before the message tells how far the read got: 0 or 9 before the file
            // opened, 11 while adding headers, 14 in the read loop, 30 at close.
            Toast.makeText(getBaseContext(), marker + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }


}
