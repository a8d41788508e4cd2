/*
 * Holds one symptom as a name paired with an integer level, read and changed through getters and
 * setters; the no-argument constructor leaves the name null and the level 0.
 */
package com.renterel.maa;

public class Symptoms {
    private String symptomName;
    private int symptomLevel;

    public Symptoms() {}

    public Symptoms(String symptomName, int symptomLevel) {
        this.symptomName = symptomName;
        this.symptomLevel = symptomLevel;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

    public int getSymptomLevel() {
        return symptomLevel;
    }

    public void setSymptomLevel(int symptomLevel) {
        this.symptomLevel = symptomLevel;
    }
}
