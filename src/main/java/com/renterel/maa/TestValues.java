/*
 * Holds symptom names, a level for each and three notes, and picks from them by a count wrapped
 * onto levels 1 to 3; unlike Values, every table here belongs to an instance.
 */
package com.renterel.maa;

@SuppressWarnings("ALL")
public class TestValues {

    static final int REQUEST_TABBED_DIALOG = 42;

    final String Symptoms[] = {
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
     * Matched to names by index; level 1 appears twice in a row at indexes 9 and 10 and at 19 and
     * 20, so it has 12 names and levels 2 and 3 have 9 each.
     */
    final int level[] = {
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
            1,
            2,
            3,
            1,
            2,
            3,
            1,
            2,
            3,
            1
    };

    final String Note[] = {
            "Note 1",
            "Note 2",
            "Note 3"
    };

    /*
    * Lists the symptoms whose level matches the given day (day % 3 + 1)
    * */
    String getSymptomsWithLevel(int ageState){
        String showSymptoms = "";
        // For ageState 3 the remainder is 0, so level 1 matches and the text starts "Abdominal
        // Pain 1", then "Backaches 1"; a negative ageState keeps its sign in Java and matches
        // nothing.
        ageState = (ageState%3);

        for (int i = 0; i < level.length; i++) {
            if (level[i] == (ageState+1)){
                showSymptoms+= Symptoms[i]+" " + level[i]+ "\n";
            }
        }

        return showSymptoms;
    }

    String getNote(int ageState){
        ageState = (ageState%3);
        return Note[ageState];
    }
}
