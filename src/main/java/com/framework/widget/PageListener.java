/*
 * Marker type for ViewPager page-change callbacks; it adds no methods.
 */
package com.framework.widget;

import android.support.v4.view.ViewPager;

public interface PageListener extends ViewPager.OnPageChangeListener {
}
