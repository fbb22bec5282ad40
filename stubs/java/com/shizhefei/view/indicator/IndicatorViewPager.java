/*
 * Stand-in for the tab indicator library com.shizhefei.view.indicator, written from the app's
 * calls alone: binds an indicator to a support ViewPager. The adapter gives the page
 * views and one tab view per page; tapping a tab shows its page, and a page change selects its tab
 * and is reported to the page change listener with the previous and the current page.
 */
package com.shizhefei.view.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    public interface IndicatorPagerAdapter {
        int getCount();

        View getViewForTab(int position, View convertView, ViewGroup container);

        View getViewForPage(int position, View convertView, ViewGroup container);
    }

    /** An adapter whose pages are plain views. */
    public abstract static class IndicatorViewPagerAdapter implements IndicatorPagerAdapter {
    }

    private final FixedIndicatorView mIndicator;
    private final ViewPager mViewPager;
    private IndicatorPagerAdapter mAdapter;
    private OnIndicatorPageChangeListener mListener;
    private int mCurrentItem;

    public IndicatorViewPager(FixedIndicatorView indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        mCurrentItem = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int previous = mCurrentItem;
                mCurrentItem = position;
                mIndicator.setCurrentItem(position);
                if (mListener != null) {
                    mListener.onIndicatorPageChange(previous, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mAdapter.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mAdapter.getViewForPage(position, null, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mIndicator.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            View tab = adapter.getViewForTab(i, null, mIndicator);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
            mIndicator.addTab(tab);
        }
        mCurrentItem = mViewPager.getCurrentItem();
        mIndicator.setCurrentItem(mCurrentItem);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mListener = listener;
    }
}
