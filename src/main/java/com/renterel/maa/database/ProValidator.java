/*
 * Derives a numeric device code from Build fields and checks an entered unlock code against it,
 * keeping a pro flag in SharedPreferences. The constructor recomputes the pseudo-ID each time,
 * reduces it with convertString() and stores the result under DEVICE_ID. requestPro() takes that
 * stored value, shortens it with encrypt() and compares it to the entered code. getUniqueID() is a
 * separate path that reads the telephony device ID or, when that is null, the ANDROID_ID setting.
 */
package com.renterel.maa.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class ProValidator {
    SharedPreferences preferences;
    private static final String PRO = "PRO";
    private static final String DEVICE_ID = "DEVICE_ID";
    SharedPreferences.Editor editor;
    Context context;

    public ProValidator(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("goPro", Context.MODE_PRIVATE);
        saveID();
    }

    public String getUniqueID() {
        String UNIQUE_ID;
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String androidId;

        if (tm.getDeviceId() != null) {
            UNIQUE_ID = tm.getDeviceId();
        } else {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UNIQUE_ID = androidId;

        }
        return UNIQUE_ID;
    }

    /**
     * Builds a UUID from two hashes: one of a digit string made from each Build field's length
     * modulo 10, and one of the serial, which falls back to the literal "serial" when reading it
     * throws. Repeated calls give the same value while those fields stay the same.
     */
    public static String getUniquePsuedoID() {
        String abis;
        // Older releases expose two ABI fields; newer ones expose a list, joined here with commas.
        if (Build.VERSION.SDK_INT < 21)
            abis = "" + Build.CPU_ABI + Build.CPU_ABI2;
        else
            abis = "" + TextUtils.join(", ", Build.SUPPORTED_ABIS);

        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (abis.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        } catch (Exception e) {
            serial = "serial";
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }

    private void saveID() {
        preferences.edit().putString(DEVICE_ID, convertString(getUniquePsuedoID())).apply();
    }

    /**
     * Falls back to computing the value when nothing is stored, although the constructor has
     * already stored it.
     */
    public String getID() {
        return preferences.getString(DEVICE_ID, convertString(getUniquePsuedoID()));
    }

    /**
     * Returns the requested value, or false if writing throws.
     */
    public boolean setPro(boolean isPro) {
        try {
            preferences.edit().putBoolean(PRO, isPro).apply();
            return isPro;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isPro() {
        return preferences.getBoolean(PRO, false);
    }

    public String isProText() {
        return isPro() ? "Pro Version" : "Limited Veriosn";
    }

    public boolean requestPro(String code) {
        return code.equals(encrypt(preferences.getString(DEVICE_ID, convertString(getUniquePsuedoID()))));
    }

    /**
     * Gives the same value requestPro() compares against, followed by a space and the given code.
     */
    public String requestPro1(String code) {
        return encrypt(preferences.getString(DEVICE_ID, convertString(getUniquePsuedoID()))) + " " + code;
    }

    // Turns the id into digits (letters become their char codes), splits it into
    // SIZE-digit chunks and sums all but the last chunk.
    private static String convertString(String UNIQUE_ID) {
        // Strips whitespace, hyphens and parentheses; for a UUID string this removes the hyphens.
        UNIQUE_ID = UNIQUE_ID.replaceAll("[\\s\\-()]", "");

        String alpha = UNIQUE_ID.replaceAll("\\D", "");

        String ascii = UNIQUE_ID.replaceAll("[0-9]", "");
        String temp = "";
        for (int i = 0; i < ascii.length(); i++) {
            temp += ((int) (ascii.charAt(i)));
        }
        alpha += temp;
        // Leading zeros are dropped so the first chunk starts with a non-zero digit.
        while (alpha.charAt(0) == '0') {
            alpha = alpha.substring(1);
        }
        // Example: 30 digits give chunks = 2, so two 12-digit chunks and a 6-digit remainder.
        int chunks = alpha.length() / SIZE;
        String common[] = new String[chunks + 1];
        int i;
        for (i = 0; i < chunks; i++) {
            common[i] = alpha.substring(0, SIZE);
            alpha = alpha.substring(SIZE);
        }
        common[i] = alpha;
        int length = common[i].length();
        for (int j = 0; j < SIZE - length; j++) {
            common[i] += "0";
        }
        long total = 0;
        for (int j = 0; j < i; j++) {
            total += Long.parseLong(common[j]);
        }
        alpha = "" + total;
        // A total longer than SIZE digits is cut to its first SIZE digits.
        if (alpha.length() > SIZE) {
            alpha = alpha.substring(0, SIZE);
        }
        return alpha;
    }

    /**
     * CODE_SIZE bounds the loop in encrypt(); SIZE is the chunk width in convertString() and the
     * minimum padded width in encrypt().
     */
    static final int CODE_SIZE = 6, SIZE = 12;

    /**
     * Pads the digits with zeros to at least SIZE, then, while the working length exceeds
     * CODE_SIZE, replaces the number with its quotient plus remainder by that length.
     */
    private static String encrypt(String str) {

        long size = str.length(), fullsize, name;
        if (size < SIZE) {
            fullsize = SIZE - size;
        } else {
            fullsize = 0;
        }
        for (long i = 0; i < fullsize; i++) {
            str += "0";
        }
        size = str.length();
        name = Long.parseLong(str);
        String s = "";
        while (size > CODE_SIZE) {
            s = (name / size) + (name % size) + "";
            name = Long.parseLong(s);
            // If the new string is at least as long as size, size becomes its length; otherwise
            // size drops by one, so the loop ends once size reaches CODE_SIZE.
            size = s.length() >= size ? s.length() + 1 : size;
            size--;
        }
        return s + "";
    }
}
