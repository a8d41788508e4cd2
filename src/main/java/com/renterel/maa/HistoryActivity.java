/*
 * Shows a dialog that cannot be cancelled, listing saved reports numbered one to one less than the
 * generator's count, and opens the picked report's CSV file in the report viewer. A count of one
 * or less, or a missing file, shows a toast and closes the activity.
 */
package com.renterel.maa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renterel.maa.database.FilenameGenerator;

import java.io.File;

public class HistoryActivity extends AppCompatActivity {
/**
 * Parallel arrays filled by showAllHistory: list holds file base names and titles holds the labels
 * shown.
 */
String[]titles,list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        showAllHistory();
    }

    void showAllHistory()
    {
        AlertDialog.Builder alertBox=new AlertDialog.Builder(this);
        alertBox.setTitle("Select a file...");
        alertBox.setCancelable(false);
        int count=new FilenameGenerator(this).fileCount();
        // Only count minus one reports are listed, so a count of 4 gives report1, report2 and
        // report3.
        if(count>1)
        {
            list=new String[count-1];
            titles=new String[count-1];
        // list and titles share indexes, so a clicked position picks the matching file name.
        for(int i=0;i<count-1;i++) {
            list[i]="report"+(i+1);
            titles[i] = (i+1) + ". Report No: " + (i+1);
        }
            ListView listView = new ListView(this);
            listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, titles));
            alertBox.setView(listView);
            // The dialog is built before the listener is set so the click handler can dismiss it.
            Dialog dialog = alertBox.create();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    openReport(list[position]);
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }
        else{
            Toast.makeText(HistoryActivity.this, "No history", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    void openReport(String filename)
    {
        // For report2 this resolves to the external storage root, then reports/report2.csv.
        String file_path=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"reports"+File.separator+filename+".csv";
        File file =new File(file_path);
        if(file.exists())
            startActivity(new Intent(HistoryActivity.this,ViewReportActivity2.class).putExtra("path",file_path));
        else{
            Toast.makeText(HistoryActivity.this, "File not Found", Toast.LENGTH_LONG).show();
                // The list dialog is already dismissed, so the activity closes rather than staying
                // empty.
                finish();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Closes the activity when the user leaves it, such as by pressing Home.
        finish();
    }
}
