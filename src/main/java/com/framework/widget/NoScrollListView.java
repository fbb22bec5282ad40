/*
 * Replaces the height spec with a very large AT_MOST limit, so the list measures every row and
 * takes its full content height.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @ClassName: NoScrollListView
 * @Description: 和ScrollView嵌套使用的ListView，要求高度自适应
 */
public class NoScrollListView extends ListView
{

    public NoScrollListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 is the largest size that stays clear of the two mode bits in a
        // measure spec.
        int expandSpec =
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
