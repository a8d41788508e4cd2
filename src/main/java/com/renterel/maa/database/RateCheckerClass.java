/*
 * Counts feature uses in SharedPreferences, reports when a rating prompt is due at 40 or more
 * uses, and records whether the user has rated.
 */
package com.renterel.maa.database;

import android.content.Context;
import android.content.SharedPreferences;

public class RateCheckerClass {
    final static String NAME = "rate";
    final static String FLAG = "flag";
    final static String COUNT_FEATURE = "countfeature";

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    final static int count = 40;
    int featureUsed = 0;

    public RateCheckerClass(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        flag = preferences.getBoolean(FLAG, false);
    }

    boolean flag = false;

    public boolean isRated() {
        return preferences.getBoolean(FLAG, false);
    }

    /**
     * Reads the stored count on each call, so it reflects every setFeatureUsed() call so far.
     */
    public boolean popRating() {
        return count <= getFeatureUsed();
    }

    public void rateDone() {
        editor = preferences.edit();
        editor.putBoolean(FLAG, true);
        editor.commit();
    }

    /**
     * Resets the stored count to 0, so the prompt becomes due again after another 40 uses.
     */
    public void rateLater() {
        featureUsed = 0;
        editor = preferences.edit();
        editor.putInt(COUNT_FEATURE, featureUsed);
        editor.commit();
    }

    /**
     * Increments the stored count; commit() writes it synchronously.
     */
    public void setFeatureUsed() {
        editor = preferences.edit();
        editor.putInt(COUNT_FEATURE, getFeatureUsed() + 1);
        editor.commit();
    }

    public int getFeatureUsed() {
        featureUsed = preferences.getInt(COUNT_FEATURE, 0);
        return featureUsed;
    }
}
