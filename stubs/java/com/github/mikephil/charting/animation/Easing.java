/*
 * Stand-in for the chart library com.github.mikephil.charting (3.0 pre-release API), written from
 * the app's calls alone: the easing names that animateY takes.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        /**
         * Only four of the library's easing options exist here; the library's enum defines many
         * more, such as EaseInQuad or EaseOutBounce.
         */
        Linear, EaseInOutQuad, EaseInOutCubic, EaseInOutQuart
    }
}
