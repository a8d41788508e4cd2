/*
 * Stores a weight and height in SharedPreferences and computes the BMI when saving, so getBMI()
 * returns the value stored at that time instead of recomputing it.
 */
package com.renterel.maa.database;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefData {
    SharedPreferences sharedPreferences;
    static final String PREF_NAME = "APP_DATA";
    static final String NORMAL_WEIGHT = "NORMAL_WEIGHT";
    static final String NORMAL_HEIGHT = "NORMAL_HEIGHT";
    static final String BMI = "BMI";

    public PrefData(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveNormalData(float normalWeight, float normalHeight) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // height is given in centimetres; BMI needs metres
        float height = normalHeight / 100;
        editor.putFloat(NORMAL_WEIGHT, normalWeight);
        editor.putFloat(NORMAL_HEIGHT, normalHeight);
        // Example: 70 and 175 give height 1.75, so BMI is 70 / 3.0625, about 22.86.
        editor.putFloat(BMI, normalWeight / (height * height));
        // commit() writes synchronously, unlike clearData(), which uses apply().
        editor.commit();
    }

    public float getNormalWeight() {
        return sharedPreferences.getFloat(NORMAL_WEIGHT, 0);

    }

    public float getNormalHeight() {
        return sharedPreferences.getFloat(NORMAL_HEIGHT, 0);
    }

    public float getBMI() {
        return sharedPreferences.getFloat(BMI, 0);
    }

    /**
     * Both values must be positive; the getters return 0 when nothing was saved.
     */
    public boolean isDataSet() {
        return sharedPreferences.getFloat(NORMAL_WEIGHT, 0) > 0 && sharedPreferences.getFloat(NORMAL_HEIGHT, 0) > 0;
    }

    public void clearData() {
        sharedPreferences.edit().clear().apply();
    }
}
