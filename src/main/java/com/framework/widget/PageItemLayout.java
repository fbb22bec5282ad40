/*
 * Inflates the page-item layout into this frame from every constructor, so the child views that
 * PageIndicatorsView looks up by id exist as soon as construction finishes.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.hikvision.ivms8720.R;

public class PageItemLayout extends FrameLayout
{

    private Context context;

    public PageItemLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;

        inflateLayout();
    }

    public PageItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        inflateLayout();
    }

    public PageItemLayout(Context context)
    {
        super(context);
        this.context = context;

        inflateLayout();
    }

    private void inflateLayout()
    {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot set to true, the inflated views are added as children of this frame
        // rather than returned on their own.
        inflater.inflate(R.layout.pageitem_layout, this, true);
    }

}
