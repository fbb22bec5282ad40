/*
 * A GridView that measures at full content height, so it can sit inside a scrolling list.
 */
package com.hikvision.ivms8720.images;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * 该类重写了onMeasure方法，用于在ListView中显示，解决ListView和GridView 滚动冲突
 * 
 */
public class ImagesGridView extends GridView {

    public ImagesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by 2 because MeasureSpec keeps its mode in the top two bits;
        // AT_MOST with a huge size lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
