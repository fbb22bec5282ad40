/*
 * Serves the integers from minValue to maxValue as wheel text, computing each one from its index
 * rather than storing a list.
 */
package com.framework.widget.wheelview;

import com.hikvision.ivms8720.live.base.WheelAdapter;

/**
 * The whole numbers from min to max, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // E.g. 0 to 59 gives 60 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Both ends are compared because a negative minimum can be the longer string, e.g. -10
        // against 5.
        return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
    }
}
