/*
 * Serves a fixed array to a wheel, turning each item into text with String.valueOf, so a null
 * element shows as "null".
 */
package com.framework.widget.wheelview;

import com.hikvision.ivms8720.live.base.WheelAdapter;

/**
 * The items of an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null, which WheelView skips when drawing.
        if (index >= 0 && index < items.length) {
            return String.valueOf(items[index]);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        // Longest text over all items; 0 for an empty array.
        for (T item : items) {
            max = Math.max(max, String.valueOf(item).length());
        }
        return max;
    }
}
