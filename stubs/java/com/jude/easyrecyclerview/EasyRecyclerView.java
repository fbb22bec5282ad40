/*
 * Stand-in for the list library com.jude.easyrecyclerview, written from the app's calls alone: a FrameLayout holding a RecyclerView inside a SwipeRefreshLayout, with a progress view shown
 * until the adapter's data first arrives and an empty view shown while the adapter has no items.
 * Pull-to-refresh is on once a refresh listener is set; any change of the data ends the refresh.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {

    protected RecyclerView mRecycler;
    protected SwipeRefreshLayout mPtrLayout;
    protected View mProgressView;
    protected View mEmptyView;
    private RecyclerView.Adapter mObservedAdapter;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        super(context);
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mPtrLayout = new SwipeRefreshLayout(getContext());
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(getContext());
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The progress view is always a plain ProgressBar in this stub, whatever the XML
        // attributes say; the library instead inflates the progress layout named in the view's
        // attributes.
        mProgressView = new ProgressBar(getContext());
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The empty view is always a blank View in this stub, so nothing is drawn while the list
        // is empty; the library instead inflates the empty layout named in the view's XML
        // attributes.
        mEmptyView = new View(getContext());
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showRecycler();
    }

    /** Without an exact height (wrap_content, e.g. inside a ScrollView) the view is as tall as the list's rows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mPtrLayout.getVisibility() == VISIBLE) {
            mRecycler.measure(widthMeasureSpec, heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mRecycler.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        attach(adapter);
        update();
    }

    /** Sets the adapter and shows the progress view until its data arrives (if it has none yet). */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attach(adapter);
        if (dataCount(adapter) > 0) {
            showRecycler();
        } else {
            showProgress();
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mPtrLayout.setRefreshing(refreshing);
    }

    public void showProgress() {
        mProgressView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
        mPtrLayout.setVisibility(INVISIBLE);
    }

    public void showEmpty() {
        mProgressView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
        mPtrLayout.setVisibility(INVISIBLE);
    }

    public void showRecycler() {
        mProgressView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mPtrLayout.setVisibility(VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private void attach(RecyclerView.Adapter adapter) {
        if (mObservedAdapter != null && mObservedAdapter != adapter) {
            mObservedAdapter.unregisterAdapterDataObserver(mObserver);
            mObservedAdapter = null;
        }
        if (adapter != null && mObservedAdapter != adapter) {
            adapter.registerAdapterDataObserver(mObserver);
            mObservedAdapter = adapter;
        }
        mRecycler.setAdapter(adapter);
    }

    private void update() {
        mPtrLayout.setRefreshing(false);
        if (dataCount(mRecycler.getAdapter()) > 0) {
            showRecycler();
        } else {
            showEmpty();
        }
    }

    private static int dataCount(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof RecyclerArrayAdapter) {
            return ((RecyclerArrayAdapter) adapter).getCount();
        }
        return adapter.getItemCount();
    }
}
