/*
 * Measures the grid at the full height of all its rows by passing a very large AT_MOST height, so
 * the grid shows every item and does no scrolling of its own.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView
{

    public NoScrollGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The shift keeps the size clear of the two mode bits at the top of the spec.
        int expandSpec =
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
