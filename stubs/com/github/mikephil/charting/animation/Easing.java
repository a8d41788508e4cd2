// Stand-in for the charting library's easing options, written for this app: names the easing
// that WeightActivity passes to LineChart.animateX.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuart
    }
}
