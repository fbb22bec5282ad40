/*
 * Wraps the library adapter's item text in a format string.
 */
package com.hikvision.ivms8720.live.base;

/**
 * The whole numbers from min to max, both included, each shown through a format such as "%d".
 */
public class NumericWheelAdapter extends com.framework.widget.wheelview.NumericWheelAdapter {

    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        super(minValue, maxValue);
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        // The base text is parsed back to an int so a format like "%02d" can pad it, turning 5
        // into "05". A null item or a null format returns the base text as it is.
        String item = super.getItem(index);
        if (item == null || format == null) {
            return item;
        }
        return String.format(format, Integer.parseInt(item));
    }
}
