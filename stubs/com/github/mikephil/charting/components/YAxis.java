// Stand-in for the charting library's y axis, written for this app: keeps the settings
// WeightActivity gives it; nothing is drawn.
package com.github.mikephil.charting.components;

public class YAxis {

    private float axisMinValue;
    private float axisMaxValue;
    private boolean gridDashed;
    private boolean drawZeroLine;
    private boolean limitLinesBehindData;

    /** The stand-in holds no limit lines, so there is nothing to remove. */
    public void removeAllLimitLines() {
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDashed = true;
    }

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        this.limitLinesBehindData = enabled;
    }
}
