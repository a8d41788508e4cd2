/*
 * Stores the app's settings in one private SharedPreferences file: on/off flags for first launch,
 * first tutorial, notifications and two tutorial screens, plus two calendar dates, each kept as
 * three int keys for day, month and year. Each setter opens a fresh editor in the shared editor
 * field and writes it with commit, so the value is on disk when the call returns. Getters read
 * straight from the preferences with fixed defaults. Other screens read the public alarm constants
 * to schedule the repeating reminder.
 */
package com.renterel.maa;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class PrefManager {
    SharedPreferences pref;
    Context _context;

    SharedPreferences.Editor editor;
    /**
     * Zero is the value of Context.MODE_PRIVATE, so only this app can open the file.
     */
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "APP";



    private static final String startNotification = "notify";

    /**
     * Request code passed with the reminder alarm's broadcast PendingIntent.
     */
    public static int REQUEST_CODE= 1234;
    /**
     * Number of days between reminders; multiplied by a day in milliseconds, it gives a repeat of
     * 604,800,000 ms.
     */
    public static int INTERVAL_DAY = 7;


    private static final String MENSTRUATIONDATE_DAY = "MENSTRUATIONDATE_DAY";
    private static final String MENSTRUATIONDATE_MONTH = "MENSTRUATIONDATE_MONTH";
    private static final String MENSTRUATIONDATE_YEAR = "MENSTRUATIONDATE_YEAR";
    private static final String DUEDATE_DAY = "DUEDATE_DAY";
    private static final String DUEDATE_MONTH = "DUEDATE_MONTH";
    private static final String DUEDATE_YEAR = "DUEDATE_YEAR";



    private static final String WEIGHT_TUTORIALVIEWED = "WEIGHTTUTORIALVIEWED";
    private static final String NOTE_TUTORIALVIEWED = "NOTETUTORIALVIEWED";


    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_FIRST_TIME_TUTORIAL = "IsFirstTimeTutorial";

    /**
     * Clears every key in the file; apply updates the in-memory values at once and writes to disk
     * in the background, unlike the commit used by the setters.
     */
    public void removeAllData(){
        pref.edit().clear().apply();
    }

    public PrefManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime){
        editor = pref.edit();
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch(){
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeTutorial(boolean isFirstTime){
        editor = pref.edit();
        editor.putBoolean(IS_FIRST_TIME_TUTORIAL, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeTutorial(){
        return pref.getBoolean(IS_FIRST_TIME_TUTORIAL, true);
    }


    /**
     * Keeps only day, month and year; Calendar.MONTH is zero-based, so January is stored as 0.
     */
    public void setMenstruationDate(Calendar cal){
        editor = pref.edit();
        editor.putInt(MENSTRUATIONDATE_DAY, cal.get(cal.DAY_OF_MONTH));
        editor.putInt(MENSTRUATIONDATE_MONTH, cal.get(cal.MONTH));
        editor.putInt(MENSTRUATIONDATE_YEAR, cal.get(cal.YEAR));
        editor.commit();
    }

    public void setDueDate(Calendar cal){
        editor = pref.edit();
        editor.putInt(DUEDATE_DAY, cal.get(cal.DAY_OF_MONTH));
        editor.putInt(DUEDATE_MONTH, cal.get(cal.MONTH));
        editor.putInt(DUEDATE_YEAR,cal.get(cal.YEAR));

        editor.commit();
    }

    public Calendar getMenstruationDate(){
        Calendar cal = Calendar.getInstance();
        int day = pref.getInt(MENSTRUATIONDATE_DAY, 0);
        // The defaults form a sentinel: a stored date always has a day of at least 1, so the
        // triple 0, -1, 0 only occurs when no date was ever saved, and then null is returned.
        int month = pref.getInt(MENSTRUATIONDATE_MONTH, -1);
        int year = pref.getInt(MENSTRUATIONDATE_YEAR, 0);

        if(day == 0 && month == -1 && year == 0)
            return null;
        // The time of day stays that of Calendar.getInstance(), the moment of the call; only the
        // date fields are replaced.
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        return cal;
    }

    public Calendar getDueDate(){
        Calendar cal = Calendar.getInstance();
        int day = pref.getInt(DUEDATE_DAY, 0);
        int month = pref.getInt(DUEDATE_MONTH, -1);
        int year = pref.getInt(DUEDATE_YEAR, 0);

        // Same sentinel test as getMenstruationDate: null means no due date has been saved.
        if(day == 0 && month == -1 && year == 0)
            return null;

        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR,year );
        return cal;
    }

    public boolean setNotification(boolean flag){
        editor = pref.edit();
        editor.putBoolean(startNotification,flag);
        editor.commit();
        // Returns true regardless of what commit reported.
        return true;
    }

    public boolean isNotificationTurnedOn(){
        // False by default, so on first run the splash screen sees notifications as off and
        // schedules the alarm.
        return pref.getBoolean(startNotification, false);
    }

    public void setWeightTutorialViewed(boolean flag){
        editor = pref.edit();
        editor.putBoolean(WEIGHT_TUTORIALVIEWED, flag);
        editor.commit();
    }

    boolean getWeightTutorialViewed(){
        return pref.getBoolean(WEIGHT_TUTORIALVIEWED, false);
    }

    public void setNoteTutorialViewed(boolean flag){
        editor = pref.edit();
        editor.putBoolean(NOTE_TUTORIALVIEWED, flag);
        editor.commit();
    }


    boolean getNoteTutorialViewed(){

        return pref.getBoolean(NOTE_TUTORIALVIEWED, false);
    }



}
