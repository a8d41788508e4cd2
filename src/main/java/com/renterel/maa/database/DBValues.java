/*
 * Collects the constants DBHandler uses: the packaged database file name, the three table names in
 * the order DBHandler indexes them, and the column names of each table. It also holds symptom
 * label arrays of 30 entries each; the first of these names the positions of the comma-separated
 * levels stored in each symptom row.
 */
package com.renterel.maa.database;

public class DBValues {
    /**
     * Name under which SQLiteAssetHelper looks for the packaged database and keeps its copy;
     * DBHandler passes it regardless of the name it is given.
     */
    public static final String DB_NAME = "app.db";
    public static final int VERSION = 1;
    /**
     * DBHandler addresses tables only by index (0 notes, 1 weights, 2 symptoms), so reordering
     * this array redirects every query.
     */
    public static final String[] TABLE_NAMES = {"momnote", "momweight","momsymptoms" };
    /**
     * getUserSymptoms splits the stored level strings on this same comma.
     */
    public static final String VALUE_SEPARATOR = ",";

    /**
     * Equals the length of each of the three label arrays below.
     */
    public static final int TOTAL_NUMBER_OF_SYMPTOMS=30;
    /**
     * Position k labels the k-th level in a symptoms row when getUserSymptoms builds its JSON, so
     * entries must not be reordered without rewriting stored rows.
     */
    public static final String[] Symptoms = new String[]{"\u09aa\u09c7\u099f\u09c7 \u09ac\u09cd\u09af\u09a5\u09be",
            "\u0995\u09cd\u09b7\u09c1\u09a7\u09be\u09ae\u09a8\u09cd\u09a6\u09be",
            "\u09aa\u09bf\u09a0\u09c7 \u09ac\u09cd\u09af\u09a5\u09be",
            "\u0997\u09cd\u09af\u09be\u09b8\u09cd\u099f\u09cd\u09b0\u09bf\u0995",
            "\u09b6\u09b0\u09c0\u09b0 \u09ac\u09cd\u09af\u09a5\u09be",
            "\u09b8\u09cd\u09a4\u09a8 \u09ac\u09cd\u09af\u09a5\u09be",
            "\u0995\u09cb\u09b7\u09cd\u09a0\u09cd\u09af\u0995\u09be\u09a0\u09bf\u09a8\u09cd\u09af",
            "\u09b9\u09be\u09a4-\u09aa\u09be \u0995\u09be\u09ae\u09dc\u09be\u09a8\u09cb",
            "\u09a1\u09be\u09df\u09b0\u09bf\u09df\u09be",
            "\u09ae\u09be\u09a5\u09be \u0998\u09c1\u09b0\u09be\u09a8\u09cb",
            "\u0995\u09cd\u09b2\u09be\u09a8\u09cd\u09a4\u09bf", "\u099c\u09cd\u09ac\u09b0",
            "\u09aa\u09cd\u09b0\u09b8\u09cd\u09b0\u09be\u09ac\u09c7\u09b0 \u09ac\u09c7\u0997",
            "\u09ae\u09be\u09a5\u09be \u09ac\u09cd\u09af\u09a5\u09be", "\u09ac\u09a6\u09b9\u099c\u09ae",
            "\u0985\u09a8\u09bf\u09a6\u09cd\u09b0\u09be", "\u099a\u09c1\u09b2\u0995\u09be\u09a8\u09bf",
            "\u09aa\u09be\u09df\u09c7 \u099c\u09cd\u09ac\u09be\u09b2\u09be\u09aa\u09cb\u09dc\u09be",
            "\u0997\u09bf\u0981\u099f\u09c7 \u09ac\u09cd\u09af\u09a5\u09be", "\u09ac\u09ae\u09bf",
            "\u0998\u09be\u09dc \u09ac\u09cd\u09af\u09a5\u09be",
            "\u0995\u09c1\u0981\u099a\u0995\u09bf\u09a4\u09c7 \u09ac\u09cd\u09af\u09a5\u09be",
            "\u0995\u09be\u0981\u09a7\u09c7 \u09ac\u09cd\u09af\u09a5\u09be",
            "\u09b0\u0995\u09cd\u09a4\u09aa\u09be\u09a4",
            "\u09ac\u09c1\u0995\u09c7 \u099c\u09cd\u09ac\u09be\u09b2\u09be\u09aa\u09cb\u09dc\u09be",
            "\u0995\u09cb\u09ae\u09b0\u09c7 \u09ac\u09cd\u09af\u09a5\u09be", "\u09aa\u09be \u09ab\u09cb\u09b2\u09be",
            "\u09a4\u09b0\u09b2 \u09a8\u09bf\u09b0\u09cd\u0997\u09ae\u09a8", "\u09ac\u09cd\u09b0\u09a3",
            "\u09b0\u09be\u09a4\u09cd\u09b0\u09bf\u0995\u09be\u09b2\u09c0\u09a8 \u0998\u09be\u09ae"};
    public static final String[] Symptoms_EN = new String[]{"Abdominal Pain","Acne","Appetite","Backaches","Bloating","Body Aches",
            "Breast Sensitivity","Breat Pain","Chills","Constipation",
            "Cramps","Diarrhea","Dizziness","Fatigue","Fever","Frequency of Urination","Headache","Indigestion",
            "Insomnia","Itchy","Leg Inflammation","Migraine","Muscle/Joint Pain","Nausea/Vomiting",
            "Neck Aches","Night Sweat","Pain in the Groin",
            "Shoulder Ache","Sleepiness","Spotting/Bleeding"};

    /**
     * Holds 30 entries, one per symptom position.
     */
    public static final String[] Symptoms_Serial = new String[]{"১", "২", "৩", "৪", "৫", "৬", "৭",
            "৮", "৯", "১০", "১১", "১২", "১৩", "১৪", "১৫", "১৬", "১৭", "১৮",
            "১৯", "২০", "২১", "২২", "২৩", "২৪", "২৫", "২৬", "২৭", "২৮", "২৯", "৩০"};



    /**
     * Column names must match the packaged schema: DBHandler looks them up with getColumnIndex,
     * which yields -1 for an unknown name.
     */
    class MomNoteColumns {
        public static final String date = "date";
        public static final String note = "note";
    }
    class MomWeight{
        public static final String weekno = "weekno";
        public static final String weight = "weight";

    }

    class MomSymptoms{
        public static final String date = "date";
        public static final String symptoms = "symptoms";

    }

}
