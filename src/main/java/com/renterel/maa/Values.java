/*
 * Holds static lookup tables: thirty symptom names with a level each, a 40-entry image table
 * indexed by week minus one, and a table of text labels. Helpers pick symptoms and a note from a
 * count wrapped onto 1 to 3. TabbedActivity's fragments read images for each tab, and
 * todaySympLevel and todayNote are static, so every user of the class shares one copy.
 */
package com.renterel.maa;

import com.renterel.maa.database.DBValues;

@SuppressWarnings("ALL")
public class  Values {

    static final String Symptoms[] = {
            "Abdominal Pain",
            "Acne",
            "Appetite",
            "Backaches",
            "Bloating",
            "Body Aches",
            "Breast Sensitivity",
            "Breat Pain",
            "Chills",
            "Constipation",
            "Cramps",
            "Diarrhea",
            "Dizziness",
            "Fatigue",
            "Fever",
            "Frequency of Urination",
            "Headache",
            "Indigestion",
            "Insomnia",
            "Itchy",
            "Leg Inflammation",
            "Migraine",
            "Muscle/Joint Pain",
            "Nausea/Vomiting",
            "Neck Aches",
            "Night Sweat",
            "Pain in the Groin",
            "Shoulder Ache",
            "Sleepiness",
            "Spotting/Bleeding"
    };

    /**
     * Cycles strictly 1, 2, 3, so each level matches exactly ten names, paired with Symptoms by
     * index.
     */
    static final int level[] = {
            1,
            2,
            3,
            1,
            2,
            3,
            1,
            2,
            3,
            1,
            2,
            3,
            1,
            2,
            3,
            1,
            2,
            3,
            1,
            2,
            3,
            1,
            2,
            3,
            1,
            2,
            3,
            1,
            2,
            3
    };

    /**
     * Not static, unlike the tables above, so getNote needs a Values instance.
     */
    final String Note[] = {
            "Note 1",
            "Note 2",
            "Note 3"
    };

    Values() {}

    /*
    * Lists the symptoms whose level matches the given day (day % 3 + 1)
    * */
    String getSymptomsWithLevel(int ageState){
        String showSymptoms = "";
        // For ageState 4: 4 % 3 = 1, so level 2 matches every third name from index 1, giving
        // "Acne 2", "Bloating 2", "Breat Pain 2" and so on, one per line; a negative ageState
        // stays negative in Java and yields an empty string.
        ageState = (ageState%3);

        for (int i = 0; i < level.length; i++) {
            if (level[i] == (ageState+1)){
                showSymptoms+= Symptoms[i]+" " + level[i]+ "\n";
            }
        }

        return showSymptoms;
    }

    String getNote(int ageState){
        // Cycles through the three notes; a negative ageState leaves a negative index and the
        // array access throws ArrayIndexOutOfBoundsException.
        ageState = (ageState%3);

        return Note[ageState];
    }
    /**
     * Sized by DBValues.TOTAL_NUMBER_OF_SYMPTOMS, not by the 30 names here; getLevel sets every
     * slot to 4, outside the 1 to 3 levels above, and returns this same shared array, so callers
     * see each other's writes.
     */
    static int todaySympLevel[] = new int[DBValues.TOTAL_NUMBER_OF_SYMPTOMS];
    static String todayNote = "";
    int [] getLevel() {
        for (int i = 0; i <todaySympLevel.length ; i++)
            todaySympLevel[i] = 4;

        return todaySympLevel;
    }

    /**
     * Index is week minus one: weeks 1 and 2 get summary and weeks 3 to 40 get w3.
     */
    public static final int[] images = {R.drawable.summary, R.drawable.summary, R.drawable.w3, R.drawable.w3, R.drawable.w3,
            R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,
            R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,
            R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,
            R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,R.drawable.w3,
            R.drawable.w3,R.drawable.w3,R.drawable.w3};

    /**
     * Thirty-eight labels written as Unicode escapes; the trailing comma after the last one adds
     * no entry.
     */
    static final String weekno[] = {
            "\u09e9\u09df",
            "\u09ea\u09b0\u09cd\u09a5",
            "\u09eb\u09ae",
            "\u09ec\u09b7\u09cd\u09a0",
            "\u09ed\u09ae",
            "\u09ee\u09ae",
            "\u09ef\u09ae",
            "\u09e7\u09e6\u09ae",
            "\u09e7\u09e7\u09a4\u09ae",
            "\u09e7\u09e8\u09a4\u09ae",
            "\u09e7\u09e9\u09a4\u09ae",
            "\u09e7\u09ea\u09a4\u09ae",
            "\u09e7\u09eb\u09a4\u09ae",
            "\u09e7\u09ec\u09a4\u09ae",
            "\u09e7\u09ed\u09a4\u09ae",
            "\u09e7\u09ee\u09a4\u09ae",
            "\u09e7\u09ef\u09a4\u09ae",
            "\u09e8\u09e6\u09a4\u09ae",
            "\u09e8\u09e7\u09a4\u09ae",
            "\u09e8\u09e8\u09a4\u09ae",
            "\u09e8\u09e9\u09a4\u09ae",
            "\u09e8\u09ea\u09a4\u09ae",
            "\u09e8\u09eb\u09a4\u09ae",
            "\u09e8\u09ec\u09a4\u09ae",
            "\u09e8\u09ed\u09a4\u09ae",
            "\u09e8\u09ee\u09a4\u09ae",
            "\u09e8\u09ef\u09a4\u09ae",
            "\u09e9\u09e6\u09a4\u09ae",
            "\u09e9\u09e7\u09a4\u09ae",
            "\u09e9\u09e8\u09a4\u09ae",
            "\u09e9\u09e9\u09a4\u09ae",
            "\u09e9\u09ea\u09a4\u09ae",
            "\u09e9\u09eb\u09a4\u09ae",
            "\u09e9\u09ec\u09a4\u09ae",
            "\u09e9\u09ed\u09a4\u09ae",
            "\u09e9\u09ee\u09a4\u09ae",
            "\u09e9\u09ef\u09a4\u09ae",
            "\u09ea\u09e6\u09a4\u09ae",
    };

    public static final String EMAIL_RenteRel = "info@company.example";

}
