/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: a bar, either one value or a stack of values.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    /** A stacked bar; its y is the sum of the values. */
    public BarEntry(float x, float[] yVals) {
        super(x, sum(yVals));
        this.yVals = yVals;
    }

    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    public float getPositiveSum() {
        if (yVals == null) {
            return Math.max(0f, getY());
        }
        float s = 0f;
        for (float v : yVals) {
            if (v > 0) {
                s += v;
            }
        }
        return s;
    }

    /** The sum of the negative values, as a value of zero or below. */
    public float getNegativeSum() {
        // The library keeps the negative sum as a positive magnitude; this stub keeps the sign, so
        // a stack of -2 and -3 gives -5, not 5.
        if (yVals == null) {
            return Math.min(0f, getY());
        }
        float s = 0f;
        for (float v : yVals) {
            if (v < 0) {
                s += v;
            }
        }
        return s;
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }
}
