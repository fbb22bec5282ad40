/*
 * Models what a bar entry carries in its data slot: Empty for no decoration, Weather for a change
 * text and an icon that MBarChartRender reads when drawing values. Weather also maps server
 * weather codes to icon resources and display names through two arrays indexed by the same code.
 */
package com.hikvision.ivms8720.chart.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.hikvision.ivms8720.R;

/**
 * Extra drawing data carried by a bar entry of the flow comparison charts and drawn by
 * {@link MBarChartRender} above the bar.
 */
public abstract class ExtraBarChartValue {

    /** Nothing is drawn above the bar. */
    public static class Empty extends ExtraBarChartValue {
    }

    /**
     * A weather icon and a change text above the bar. The base-height bar is the current period
     * the others are compared with.
     */
    public static class Weather extends ExtraBarChartValue {

        /** Weather codes the server sends; 7 and unknown codes mean no weather. */
        private static final int[] ICONS = {0, R.drawable.chart_weather_sunny, R.drawable.chart_weather_cloudy,
                R.drawable.chart_weather_overcast, R.drawable.chart_weather_rain, R.drawable.chart_weather_snow,
                R.drawable.chart_weather_fog};
        /**
         * Indexed like ICONS; entry 0 is the name returned for code 0 and for every code outside 1
         * to 6.
         */
        private static final String[] NAMES = {"未知", "晴", "多云", "阴", "雨", "雪", "雾"};

        /**
         * Empty by default, which the renderer treats as no text, so the icon then sits directly
         * above the bar.
         */
        public String percent = "";
        public boolean isBaseHeight;
        public Drawable weather;

        /** The icon of the weather code, or null for no weather. */
        public static Drawable getWeatherDrawable(Context context, int code) {
            // Codes 1 to 6 map to an icon, e.g. code 4 reads ICONS[4]; 0, negatives and 7 or above
            // return null before ICONS[0], which holds 0 and no drawable, is ever read.
            if (code <= 0 || code >= ICONS.length) {
                return null;
            }
            return ContextCompat.getDrawable(context, ICONS[code]);
        }

        public static String getWeatherName(int code) {
            if (code <= 0 || code >= NAMES.length) {
                return NAMES[0];
            }
            return NAMES[code];
        }
    }
}
