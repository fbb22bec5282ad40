/*
 * Caps this list's height at a fixed pixel limit read from the application's resources. The list
 * first measures itself normally; if the result is taller than the limit, its layout params are
 * set to the limit.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

import com.framework.utils.Logger;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;

/**
 * @ClassName: CustomizedHeightListview
 * @Description: 自定义控件，用于界面上listview高度自适应
 */

public class CustomizedHeightListview extends ListView
{

    private static final String TAG = CustomizedHeightListview.class
            .getName();

    /**
     * Read once, when the class loads, through the application singleton, so that instance must
     * already exist before the first list is created.
     */
    private static final int maxHeight = MyApplication.getInstance()
            .getResources()
            .getDimensionPixelSize(R.dimen.visit_dialog_max_height);

    public CustomizedHeightListview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The normal pass runs first so that getMeasuredHeight holds the full content height to
        // compare against the limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();

        Logger.info(TAG,
                "onMeasure called, listview height is " + height);

        // Only the layout params change here, not the measured size of this pass; setLayoutParams
        // asks for a new layout, so the capped height takes effect on the next measure.
        if (height > maxHeight)
        {
            height = maxHeight;

            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = height;

            setLayoutParams(params);
        }
    }
}
