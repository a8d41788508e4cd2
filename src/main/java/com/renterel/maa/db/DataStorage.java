/*
 * Returns an empty string as the raw report on every call.
 */
package com.renterel.maa.db;

public class DataStorage {

    public String getRawReport() {
        return "";
    }
}
