/*
 * Measures the expandable list at its full content height by replacing the height spec with a very
 * large AT_MOST limit, so every row fits and the list never needs to scroll itself.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NoScrollExpandableListView extends ExpandableListView
{

    public NoScrollExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Shifting right by 2 keeps the size inside the low 30 bits, because the top two bits of a
        // measure spec hold its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
