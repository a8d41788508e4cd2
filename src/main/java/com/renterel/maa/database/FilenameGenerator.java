/*
 * Hands out numbered report file names from a counter kept in SharedPreferences, starting at 1.
 */
package com.renterel.maa.database;

import android.content.Context;
import android.content.SharedPreferences;

public class FilenameGenerator {

    private static final String PREF_NAME = "FILENAME";
    SharedPreferences pref;
    private static final String COUNT_KEY = "count";
    public static final String filename_head = "report";

    public FilenameGenerator(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the count before bumping it, so the first call yields report1 and the next report2;
     * removeData() restarts the sequence at 1.
     */
    public String getNewFileName() {
        int fileCount = fileCount();
        putCount();

        return filename_head + fileCount;
    }

    public int fileCount() {
        return pref.getInt(COUNT_KEY, 1);
    }

    void putCount() {
        pref.edit().putInt(COUNT_KEY, fileCount() + 1).apply();
    }

    public void removeData() {
        pref.edit().remove(COUNT_KEY).apply();
    }
}
