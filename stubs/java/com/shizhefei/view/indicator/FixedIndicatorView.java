/*
 * Stand-in for the tab indicator library com.shizhefei.view.indicator, written from the app's
 * calls alone: a row of tab views of equal width (of their own width in a row as wide as its
 * content); the tab of the current page is selected (View.setSelected), so a tab drawn with a
 * selector shows which page is on.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FixedIndicatorView extends LinearLayout {

    private int mCurrentItem = 0;

    public FixedIndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    /** Adds a tab view at the end of the row; a row as wide as its content keeps the tab's own size. */
    public void addTab(View tab) {
        if (getLayoutParams() != null && getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
            addView(tab);
        } else {
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrentItem(mCurrentItem);
    }

    public void setCurrentItem(int item) {
        mCurrentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }
}
