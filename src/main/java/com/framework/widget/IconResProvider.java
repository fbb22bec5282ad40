/*
 * Supplies an icon resource id for each item position.
 */
package com.framework.widget;

public interface IconResProvider {
    public int getIconResId(int position);
}
