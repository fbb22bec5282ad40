/*
 * Wraps a ListView in the pull-to-refresh base so that pulling works at either end of the list.
 * The base class gets the list from createRefreshableView and asks isReadyForPullStart and
 * isReadyForPullEnd whether the list is scrolled fully to its top or bottom. setAdapter and
 * setOnItemClickListener pass straight through to the inner list. setEmptyView moves the empty
 * view over the list, into the base class's FrameLayout wrapper.
 */
package com.framework.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The list always holds one header row (position 0), so
 * item click positions are one ahead of adapter positions.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The list is built from this widget's own attributes, so it would also take this widget's
        // XML id. Setting android.R.id.list replaces that id.
        listView.setId(android.R.id.list);
        // The header row stays empty; it only keeps the list positions callers count on.
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // With no rows laid out, the list counts as being at its top, so an empty list can still
        // be pulled.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // Position 0 is always the empty header. The list is ready only when the header is the
        // first row shown and its top has not scrolled above the top padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getChildCount();
        if (count == 0) {
            return true;
        }
        // getCount() includes the header, so with 10 adapter items the last position is 10. The
        // list is ready when that row is shown and its bottom sits inside the bottom padding.
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Moves the view into this widget, over the list, so that an empty list can still be pulled,
     * and lets the list show it while the adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        // A null view skips the move and only clears the list's empty view.
        if (emptyView != null) {
            FrameLayout wrapper = getRefreshableViewWrapper();
            ViewParent parent = emptyView.getParent();
            // A view can have only one parent, so a view already in the wrapper is left alone. Any
            // other view is detached from its old parent before it is added.
            if (parent != wrapper) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(emptyView);
                }
                wrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        // From here on, the list hides itself and shows this view while its adapter has no items,
        // and does the reverse once items arrive.
        getRefreshableView().setEmptyView(emptyView);
    }
}
