/*
 * Lays a grid out as one row holding every adapter item, each a fixed width apart, with the grid's
 * width set wide enough to fit them all. Every sizing step happens when an adapter is set, so the
 * row is sized to the item count at that moment.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.hikvision.ivms8720.R;

public class HorizontalScrollGridView extends GridView
{

    /**
     * Field initializers run after the GridView constructor returns, so these sizes are already
     * set before setAdapter can be called on the finished view.
     */
    final private int itemWidth = getResources().getDimensionPixelSize(
            R.dimen.msg_center_detail_img_width);
    final private int horizontalSpace = getResources().getDimensionPixelSize(
            R.dimen.msg_center_detail_img_gridview_horizontal_space);

    public HorizontalScrollGridView(Context context)
    {
        super(context);
    }

    public HorizontalScrollGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HorizontalScrollGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);

        // The adapter must be non-null, and the view must already have layout params, for example
        // from being inflated into a parent.
        int count = adapter.getCount();
        ViewGroup.LayoutParams p = getLayoutParams();

        // For example, items 100 px wide with 10 px spacing and 5 items give a width of (100 + 10)
        // * 5 = 550 px; zero items give width 0.
        p.width = (itemWidth + horizontalSpace) * count;
        p.height = LayoutParams.MATCH_PARENT;

        setLayoutParams(p);
        setColumnWidth(itemWidth);
        setHorizontalSpacing(horizontalSpace);
        // One column per item keeps every item on a single row.
        setNumColumns(count);
    }
}
