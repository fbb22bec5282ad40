/*
 * A ViewPager that adds no behaviour; both constructors only pass through, for code and XML
 * creation.
 */
package com.hikvision.ivms8720.images;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }
    
    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
