// Stand-in for the charting library's line data, written for this app: the data sets a chart
// shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<LineDataSet> dataSets = new ArrayList<LineDataSet>();

    public LineData(LineDataSet... sets) {
        if (sets != null) {
            dataSets.addAll(Arrays.asList(sets));
        }
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }
}
