/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone. The stand-in does not animate: a chart is drawn in its final state at
 * once, so both phases stay 1.
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
