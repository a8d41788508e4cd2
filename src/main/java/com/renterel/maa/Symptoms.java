package com.renterel.maa;

/**
 * Holds one symptom's name and level. The no-argument constructor leaves the name null and the
 * level 0.
 */
public class Symptoms {
    private String sysmptomName;
    private int symptomLevel;

    public Symptoms() {}

    public Symptoms(String sysmptomName, int symptomLevel) {
        this.sysmptomName = sysmptomName;
        this.symptomLevel = symptomLevel;
    }

    public String getSysmptomName() {
        return sysmptomName;
    }

    public void setSysmptomName(String sysmptomName) {
        this.sysmptomName = sysmptomName;
    }

    public int getSymptomLevel() {
        return symptomLevel;
    }

    public void setSymptomLevel(int symptomLevel) {
        this.symptomLevel = symptomLevel;
    }
}
