/*
 * Contract for feeding a wheel: a text label per index, the number of items, and a maximum length.
 */
package com.hikvision.ivms8720.live.base;

public interface WheelAdapter {
	    String getItem(int index);
	    int getItemsCount();
	    int getMaximumLength();
}
