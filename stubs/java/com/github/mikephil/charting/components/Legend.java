/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: the legend: where it stands and how its items run.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /** BELOW_CHART_LEFT takes a row under the chart; RIGHT_OF_CHART is drawn at the top right over it. */
    public enum LegendPosition {
        /**
         * The library has more positions and shrinks the chart to fit a RIGHT_OF_CHART legend.
         */
        BELOW_CHART_LEFT, RIGHT_OF_CHART
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }
}
