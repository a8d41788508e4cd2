/*
 * Keeps the app's records in a packaged SQLite database opened through SQLiteAssetHelper: dated
 * notes, one weight value per week number, and dated strings of comma-separated symptom levels.
 * Notes and symptoms are inserted as new rows, while weights are only updated in place, so weight
 * rows must already exist in the shipped database. Readers scan a whole table and compare dates in
 * Java, returning the last matching row, a numbered list, or a fixed text when nothing matches.
 * getAll bundles the three tables as JSON together with pregnancy dates and week counts derived
 * from PrefManager, profile values from PrefData, and the FirebaseUser's email and name.
 */
package com.renterel.maa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.renterel.maa.PrefManager;
import com.google.firebase.auth.FirebaseUser;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHandler extends SQLiteAssetHelper {

    /**
     * Shared by the weight-table methods, and each one overwrites it with its own query; the
     * cursor returned by getAllWeight stays open until the caller closes it.
     */
    private Cursor cursor;
    private Context context;
    /**
     * Set by getAll and getDates from the stored preferences, and read only within those same
     * calls.
     */
    private Calendar DueDate, MenstruationDate;

    public DBHandler(Context context, String name,
                     SQLiteDatabase.CursorFactory factory, int version) {
        // The name argument is not used: the helper always opens DBValues.DB_NAME, and factory and
        // version are passed through.
        super(context, DBValues.DB_NAME, factory, version);
        this.context = context;
    }


    //Inserting in Database  NOTE TABLE
    public String addNote(String date, String note) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBValues.MomNoteColumns.date, date);
        contentValues.put(DBValues.MomNoteColumns.note, note);
        SQLiteDatabase db = getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; the id is
        // appended to the returned text, so date d and note n stored as row 7 give "d n 7".
        long id = db.insert(DBValues.TABLE_NAMES[0], null, contentValues);
        db.close();
        return date + " " + note + " " + id;
    }


    //Returning Last Note     NOTE TABLE
    public String getLastNote(String date) {


        // Both defaults hold the same fixed message, so a date with no notes gets it back
        // whichever branch runs.
        String note="\u0995\u09cb\u09a8 \u09a8\u09cb\u099f \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df \u09a8\u09bf";
        String return_string="\u0995\u09cb\u09a8 \u09a8\u09cb\u099f \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df \u09a8\u09bf";
        String aDate;
        boolean flag = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBValues.TABLE_NAMES[0], null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomNoteColumns.date);
                int j = cursor.getColumnIndex(DBValues.MomNoteColumns.note);
                aDate = cursor.getString(i);
                if (aDate.equals(date)) {
                    // Each matching row overwrites note, so when a date has several notes the last
                    // one in cursor order is returned.
                    note = cursor.getString(j);
                    flag=true;

                }
            }
            cursor.close();
            if (flag) {
                db.close();
                return note;
            }
        }
        db.close();
        return return_string;
    }




    /**
     * Reports whether any note row has the given date; the note argument is never compared, and
     * the scan stops at the first match.
     */
    private boolean noteExists(String date,String note){


        boolean flag=false;
        String aDate;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBValues.TABLE_NAMES[0], null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomNoteColumns.date);
                aDate = cursor.getString(i);
                if (aDate.equals(date)) {
                    db.close();
                    return true;
                }
            }
        }
        db.close();
        return false;

    }


//       Returning Same Day's All Notes    NOTE TABLE
    public String getNote(String date) {

        String aDate;
        String note;
        StringBuilder stringBuilder=new StringBuilder();
        int currNumberOfNotes = 1;
        boolean flag = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBValues.TABLE_NAMES[0], null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomNoteColumns.date);
                int j = cursor.getColumnIndex(DBValues.MomNoteColumns.note);
                aDate = cursor.getString(i);
                if (aDate.equals(date)) {
                    note = cursor.getString(j);
                    // Matches are numbered from 1 in cursor order and each ends with a blank line,
                    // so notes a and b give "1. a\n\n2. b\n\n".
                    stringBuilder.append(currNumberOfNotes + ". " + note + "\n\n");
                    currNumberOfNotes += 1;
                    flag = true;
                }
            }
            cursor.close();
            if (flag) {
                db.close();
                return stringBuilder.toString();
            }
        }
        db.close();
        return "No Note Found";
    }

    ////       Inserting in Database    WEIGHT TABLE
    public void addWeight(int week, float weight) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBValues.MomWeight.weekno, week);
        cv.put(DBValues.MomWeight.weight, weight);
        // Only rewrites the row whose weekno equals week; if the table has no such row nothing is
        // stored, since no insert follows. Each call asks for the writable database again, which
        // reopens it after a method such as wipeOutEntireDatabase has closed it.
        db.update(DBValues.TABLE_NAMES[1], cv, DBValues.MomWeight.weekno + "=" + week, null);
    }


    ///      Retreving all Weight in String format
    public String getWeight() {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM " + DBValues.TABLE_NAMES[1];
        Log.d("LOG", selectQuery);
        // Uses the shared cursor field and leaves the database open; each row becomes a line of
        // the form "Week: w\t Weight: x Kg".
        cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            StringBuffer buffer = new StringBuffer();
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomWeight.weekno);
                int j = cursor.getColumnIndex(DBValues.MomWeight.weight);
                buffer.append("Week: " + cursor.getString(i) + "\t Weight: " + cursor.getString(j) + " Kg\n");
            }
            cursor.close();
            return buffer.toString();
        }
        return "NOT FOUND";
    }

    public float[] getWeightData() {
        // Always 40 slots, filled in cursor order rather than by weekno; slots past the last row
        // stay 0, and the table must hold at most 40 rows or the index runs past the array.
        float[] weightArray = new float[40];
        int count = 0;
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM " + DBValues.TABLE_NAMES[1];
        Log.d("LOG", selectQuery);
        cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            StringBuffer buffer = new StringBuffer();
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomWeight.weekno);
                int j = cursor.getColumnIndex(DBValues.MomWeight.weight);
                weightArray[count] = cursor.getFloat(j);
                buffer.append("Week: " + cursor.getString(i) + "\t Weight: " + weightArray[count] + " Kg\n");
                count++;
            }
            cursor.close();
        }
        return weightArray;
    }


    public int getWeightCount() {
        String countQuery = "SELECT  * FROM " + DBValues.TABLE_NAMES[1];

        SQLiteDatabase db = getReadableDatabase();
        // Counts rows by fetching the whole table and reading the cursor's row count.
        cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Cursor getAllWeight() {
        String countQuery = "SELECT  * FROM " + DBValues.TABLE_NAMES[1];
        SQLiteDatabase db = getReadableDatabase();
        cursor = db.rawQuery(countQuery, null);

        // The cursor is returned open and also kept in the shared field, which the next weight
        // method overwrites without closing this one; closing it is the caller's job.
        return cursor;
    }


    //  INSERTING To DATABASE  SYMPTOMS TABLE
    public void addSymptoms(String date, String symptomsListlevel) {
        // Every call inserts a new row, so one date can hold several symptom rows; the readers
        // below return the last of them.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBValues.MomSymptoms.date, date);
        contentValues.put(DBValues.MomSymptoms.symptoms, symptomsListlevel);
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(DBValues.TABLE_NAMES[2], null, contentValues);
        db.close();
    }

    ////////   RETRIEVING DATA FROM SYMPTOMS TABLE
    public String getSymptoms(String date) {

        String aDate;
        String symptoms = "";
        boolean flag = false;
        SQLiteDatabase db = getReadableDatabase();

        // Same scan as getLastNote over the symptoms table: the last row with a matching date
        // wins, and "No Symptoms Found" is returned when none matches.
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBValues.TABLE_NAMES[2], null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomSymptoms.date);
                int j = cursor.getColumnIndex(DBValues.MomSymptoms.symptoms);
                aDate = cursor.getString(i);
                if (aDate.equals(date)) {
                    symptoms = cursor.getString(j);
                    flag = true;
                }
            }
            cursor.close();
            if (flag) {
                db.close();
                return symptoms;
            }
        }
        db.close();
        return "No Symptoms Found";
    }

    /**
     * Identical scan to getSymptoms; only the no-match result differs, the four-letter string
     * "NULL" rather than a null reference, so callers must test it with equals.
     */
    public String getAllSymptoms(String date) {


        String aDate;
        String symptoms = "";
        boolean flag = false;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + DBValues.TABLE_NAMES[2], null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomSymptoms.date);
                int j = cursor.getColumnIndex(DBValues.MomSymptoms.symptoms);
                aDate = cursor.getString(i);
                if (aDate.equals(date)) {
                    symptoms = cursor.getString(j);
                    flag = true;
                }
            }
            cursor.close();
            if (flag) {
                db.close();
                return symptoms;
            }
        }
        db.close();
        return "NULL";
    }

    /**
     * Same scan as getLastNote, but the no-match result is the string "NULL" instead of the fixed
     * message.
     */
    public String getLastNoteData(String date) {


        String note="NULL";
        String return_string="NULL";
        String aDate;
        boolean flag = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBValues.TABLE_NAMES[0], null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomNoteColumns.date);
                int j = cursor.getColumnIndex(DBValues.MomNoteColumns.note);
                aDate = cursor.getString(i);
                if (aDate.equals(date)) {
                    note = cursor.getString(j);
                    flag=true;

                }
            }
            cursor.close();
            if (flag) {
                db.close();
                return note;
            }
        }
        db.close();
        return return_string;
    }




    // Clears notes and symptoms and resets all weekly weights to 0
    public void wipeOutEntireDatabase() {

        SQLiteDatabase db = getWritableDatabase();
        // Only the notes and symptoms tables are emptied; the weight table keeps its rows because
        // addWeight can only update existing rows, so deleting them would leave nowhere to store
        // weights.
        String[] tables = new String[2];
        tables[0] = DBValues.TABLE_NAMES[0];
        tables[1] = DBValues.TABLE_NAMES[2];
        for (int i = 0; i < 2; i++) {
            db.execSQL("delete from " + tables[i]);
        }

        db.close();
        // Sets weight 0 for weekno 0 through 39, one update per week; a week with no row is
        // skipped silently by the update.
        for (int i = 0; i < 40; i++) {
            addWeight(i, 0);
        }


    }

    public JSONObject getAll(FirebaseUser user) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("symptomps", getUserSymptoms());
            jsonObject.put("weights", getUserWeight());
            jsonObject.put("notes", getUserNotes());
            PrefData data = new PrefData(context);
            PrefManager prefManager=new PrefManager(context);
            // A stored menstruation date is used as is, and the due date comes from preferences
            // or, if absent, is the menstruation date plus 280 days (40 weeks); with no stored
            // menstruation date, today and today plus 280 days are used.
            if(prefManager.getMenstruationDate()!=null) {
                MenstruationDate = prefManager.getMenstruationDate();
                if(prefManager.getDueDate()!=null)
                DueDate = prefManager.getDueDate();
                else
                {
                    DueDate = Calendar.getInstance();
                    // set changes only year, month and day on a fresh Calendar, so the result
                    // keeps the current time of day before the 280 days are added.
                    DueDate.set(MenstruationDate.get(Calendar.YEAR), MenstruationDate.get(Calendar.MONTH), MenstruationDate.get(Calendar.DAY_OF_MONTH));
                    DueDate.add(Calendar.DATE, 280);
                }
            }
            else
            {
                MenstruationDate = Calendar.getInstance();
                DueDate = Calendar.getInstance();
                DueDate.set(MenstruationDate.get(Calendar.YEAR), MenstruationDate.get(Calendar.MONTH), MenstruationDate.get(Calendar.DAY_OF_MONTH));
                DueDate.add(Calendar.DATE, 280);
            }
            // Built as day/month/year without zero padding; MONTH is 0-based in Calendar, hence
            // the +1, so day 5 of the third month gives 5/3/ followed by the year.
            String MenstruationDateString = MenstruationDate.get(Calendar.DAY_OF_MONTH) + "/" + (MenstruationDate.get(Calendar.MONTH) + 1) + "/" + MenstruationDate.get(Calendar.YEAR);
            String DueDateString = DueDate.get(Calendar.DAY_OF_MONTH) + "/" + (DueDate.get(Calendar.MONTH) + 1) + "/" + DueDate.get(Calendar.YEAR);
            // calculate gives the days between today and the menstruation date, and WeekAndDay
            // splits them: 100 days is week 14, day 2, so weekno is 14.
            WeekAndDay currentWeek = new WeekAndDay(calculate(MenstruationDateString));
            WeekAndDay dueWeek = new WeekAndDay(calculate(DueDateString));
            int weekno = (int) currentWeek.getWeek();
            jsonObject.put("mdate", MenstruationDateString);
            jsonObject.put("ddate", DueDateString);
            Log.e("ddate", "date: " + DueDateString);
            // calculate takes an absolute difference, so remaining is positive both before and
            // after the due date.
            long remaining = calculate(DueDateString);
            jsonObject.put("weekno", weekno);
            jsonObject.put("remaining", remaining);
            jsonObject.put("primaryweight", "" + data.getNormalWeight());
            jsonObject.put("primaryheight", "" + data.getNormalHeight());
            Log.e("db","height weight ok");
            // A null user makes this line throw; the catch below logs it, and the object is
            // returned without email and name while the keys set earlier stay in it.
            jsonObject.put("email", user.getEmail());
            jsonObject.put("name", user.getDisplayName());
            Log.e("db","name email ok");
        } catch (Exception e) {
            Log.e("payload", e.toString());
        }
        return jsonObject;
    }

    /**
     * Splits a day count into whole weeks and leftover days; toString appends fixed suffix words
     * after each count.
     */
    public class WeekAndDay {
        long week, day;

        WeekAndDay(long days) {
            calcWeekDays(days);
        }

        public void calcWeekDays(long days) {
            // Integer division: 17 days gives week 2 and day 3.
            week = days / 7;
            day = days % 7;
        }


        public long getDay() {
            return day;
        }

        public long getWeek() {
            return week;
        }

        @Override
        public String toString() {

            return getWeek() + " সপ্তাহ" + " " + day + " দিন";
        }
    }
    /**
     * Runs the same date resolution as getAll; its only lasting effect is setting the
     * MenstruationDate and DueDate fields, since the computed week and remaining values stay
     * local.
     */
    public void getDates() {
        PrefManager prefManager=new PrefManager(context);
        if(prefManager.getMenstruationDate()!=null) {
            MenstruationDate = prefManager.getMenstruationDate();
            if(prefManager.getDueDate()!=null)
                DueDate = prefManager.getDueDate();
            else
            {
                DueDate = Calendar.getInstance();
                DueDate.set(MenstruationDate.get(Calendar.YEAR), MenstruationDate.get(Calendar.MONTH), MenstruationDate.get(Calendar.DAY_OF_MONTH));
                DueDate.add(Calendar.DATE, 280);
            }
        }
        else
        {
            MenstruationDate = Calendar.getInstance();
            DueDate = Calendar.getInstance();
            DueDate.set(MenstruationDate.get(Calendar.YEAR), MenstruationDate.get(Calendar.MONTH), MenstruationDate.get(Calendar.DAY_OF_MONTH));
            DueDate.add(Calendar.DATE, 280);
        }
        String MenstruationDateString = MenstruationDate.get(Calendar.DAY_OF_MONTH) + "/" + (MenstruationDate.get(Calendar.MONTH) + 1) + "/" + MenstruationDate.get(Calendar.YEAR);
        String DueDateString = DueDate.get(Calendar.DAY_OF_MONTH) + "/" + (DueDate.get(Calendar.MONTH) + 1) + "/" + DueDate.get(Calendar.YEAR);
        WeekAndDay currentWeek = new WeekAndDay(calculate(MenstruationDateString));
        WeekAndDay dueWeek = new WeekAndDay(calculate(DueDateString));
        int weekno = (int) currentWeek.getWeek();
        long remaining = calculate(DueDateString);
    }
    // Number of whole days between today and the given dd/MM/yyyy date
    private long calculate(String dueDateString) {
        // Today is rebuilt from its date fields and parsed with the same pattern, so both dates
        // fall at midnight and the millisecond gap divides into whole days; dates 15 days apart
        // give 15 in either order.
        Calendar calendar = Calendar.getInstance();
        String todayDateString = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        long diff = 0;
        try {
            Date todayDate = myFormat.parse(todayDateString);
            Date dueDate = myFormat.parse(dueDateString);
            diff = Math.abs(todayDate.getTime() - dueDate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            // On a parse failure a toast is shown and diff stays 0, the same result as for today's
            // date.
            Toast.makeText(context, "Exception Raised", Toast.LENGTH_SHORT).show();
        }
        return diff;
    }

    public JSONArray getUserSymptoms() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBValues.TABLE_NAMES[2], null);
        JSONArray jsonArray = new JSONArray();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomSymptoms.date);
                int j = cursor.getColumnIndex(DBValues.MomSymptoms.symptoms);
                String date = cursor.getString(i);
                String levels = cursor.getString(j);
                // Each row becomes an object with date, list and symptomplength, the number of
                // non-zero levels.
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray list = new JSONArray();
                    // Position k in the comma-separated levels names DBValues.Symptoms[k], and
                    // zero levels are dropped: "0,2,0,1" gives two entries, level 2 for
                    // Symptoms[1] and level 1 for Symptoms[3], and symptomplength 2.
                    String[] symptoms = levels.split(",");
                    for (int k = 0; k < symptoms.length; k++) {
                        if (!symptoms[k].equals("0")) {
                            JSONObject entry = new JSONObject();
                            entry.put("level", symptoms[k]);
                            entry.put("name", DBValues.Symptoms[k]);
                            list.put(entry);
                        }
                    }
                    jsonObject.put("symptomplength", list.length());

                    jsonObject.put("date", date);
                    jsonObject.put("list", list);
                } catch (Exception e) {
                    Log.e("symp", e.toString());
                }
                jsonArray.put(jsonObject);
            }
            cursor.close();
        }
        db.close();
        return jsonArray;

    }

    public JSONArray getUserWeight() {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM " + DBValues.TABLE_NAMES[1];
        Log.d("LOG", selectQuery);
        // Uses the shared cursor field and leaves the database open; weekno and weight are both
        // emitted as strings.
        cursor = db.rawQuery(selectQuery, null);

        JSONArray jsonArray = new JSONArray();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomWeight.weekno);
                int j = cursor.getColumnIndex(DBValues.MomWeight.weight);
                String weekno=cursor.getString(i);
                String weight=cursor.getString(j);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("weight", weight);
                    jsonObject.put("weekno",weekno);
                    jsonArray.put(jsonObject);
                }
                catch (Exception ignored){

                }

            }
            cursor.close();

        }
        return jsonArray;
    }

    public JSONArray getUserNotes() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBValues.TABLE_NAMES[0], null);
        JSONArray jsonArray = new JSONArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int i = cursor.getColumnIndex(DBValues.MomNoteColumns.date);
                int j = cursor.getColumnIndex(DBValues.MomNoteColumns.note);
                String date=cursor.getString(i);
                String note=cursor.getString(j);
                // One date and note object per row, in table order; unlike the text readers, no
                // date filter is applied.
                JSONObject jsonObject=new JSONObject();
                try{
                    jsonObject.put("date",date);
                    jsonObject.put("note",note);
                }catch (Exception ignored){

                }
                jsonArray.put(jsonObject);
            }
            cursor.close();
        }
        db.close();
        return jsonArray;
    }
}
