package com.renterel.maa;

import com.renterel.maa.database.DBValues;

/**
 * One day of the end-of-pregnancy report.
 */
public class ReportRow {
    int no;
    String date, weight, symptoms, notes;

    /**
     * symptoms holds the 30 symptom marks, comma-separated.
     */
    public ReportRow(int no, String date, String weight, String symptoms, String notes) {
        this.no = no;
        this.date = date;
        this.weight = weight;
        this.symptoms = symptoms;
        this.notes = notes;
    }

    /**
     * One tab-separated line as ViewReportActivity2 reads it back: number, date, weight, the 30
     * symptom marks, notes.
     */
    @Override
    public String toString() {
        return no + "\t" + date + "\t" + weight + "\t" + symptoms.replace(DBValues.VALUE_SEPARATOR, "\t") + "\t" + notes + "\n";
    }
}
