/*
 * Lists each day from the stored menstruation date to the stored due date in a text view, adding
 * per-day data from the database chosen by the flag extra: 2 adds each day's last note, 3 each
 * day's symptoms, and 1 shows only the weight. onCreate finishes on any flag outside 1 to 3;
 * otherwise loadDate turns both stored dates into dd/MM/yyyy strings, getDates expands them into
 * one Date per day, and a loop builds the text.
 */
package com.renterel.maa;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResultActivity extends AppCompatActivity {
    TextView textView;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        final int flag = getIntent().getIntExtra("flag", 0);

        if(flag >= 4 || flag <= 0){
            finish();
            return;
        }

        textView = findViewById(R.id.txt);

        prefManager = new PrefManager(this);

        loadDate(flag);

    }

    private void loadDate(int flag) {

        Calendar startDate = prefManager.getMenstruationDate();
        Calendar endDate = prefManager.getDueDate();
        // Calendar.MONTH is zero-based, hence the +1; single digits get a leading zero, so day 5
        // and MONTH 2 give "05/03/" followed by the year.
        String fromDate = "" + (startDate.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + startDate.get(Calendar.DAY_OF_MONTH) + "/"
                + ((startDate.get(Calendar.MONTH) + 1) < 10 ? "0" : "") + (startDate.get(Calendar.MONTH) + 1) + "/"
                + startDate.get(Calendar.YEAR);



        String toDate = "" + (endDate.get(Calendar.DAY_OF_MONTH)<10?"0":"")+endDate.get(Calendar.DAY_OF_MONTH) + "/"
                + ((endDate.get(Calendar.MONTH) + 1) < 10?"0":"")+(endDate.get(Calendar.MONTH) + 1) + "/"
                + endDate.get(Calendar.YEAR);

        List<Date> dates = getDates(fromDate, toDate);

        DateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // i numbers the lines from 1 and ends one past the last day; that final value is appended
        // after two blank lines, so with three days the text ends in 4.
        int i=1;
        String txt = "";
        for(Date dd:dates){
            String text = format.format(dd.getTime());
            String line = txt + i + ": "+text;
            DBHandler dbHandler = new DBHandler(this, "",null,DBValues.VERSION);
            if( flag == 1){
                // weight mode shows only the weight
                txt = " "+dbHandler.getWeight();
                // Leaving on the first day keeps i at 1, so weight mode shows the weight followed
                // by 1.
                break;
            }
            else if(flag == 2){
                line += " "+dbHandler.getLastNote(text);
            }
            else if(flag == 3){
                line += " "+dbHandler.getSymptoms(text);
            }

            // line was built on top of txt, so txt now holds every earlier line plus this one.
            txt = line + "\n";
            i++;
        }

        txt += "\n"+"\n"+i;
        textView.setText(txt);
    }

    /**
     * Returns every day from the first date to the second, both included, each at midnight since
     * the strings carry no time; if the first is later, the list is empty.
     */
    private static List<Date> getDates( String dateString1, String dateString2)
    {
        ArrayList<Date> dates = new ArrayList<Date>();
        DateFormat df1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        Date date1 = null;
        Date date2 = null;


        try {
            date1 = df1.parse(dateString1);
            date2 = df1.parse(dateString2);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        while(!cal1.after(cal2))
        {
            dates.add(cal1.getTime());
            cal1.add(Calendar.DATE, 1);
        }
        return dates;
    }
}
