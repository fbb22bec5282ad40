/*
 * Builds one equally weighted TextView tab per adapter page in a horizontal LinearLayout, tagging
 * each tab with its page index. The indicator registers itself as the pager's page change
 * listener, keeps the tab selection in step with the page, and forwards every event to the
 * listener set on it. Callers must therefore set their listener here, not on the pager.
 * setViewPager must be called before notifyDataSetChanged or setCurrentItem, because both read the
 * pager.
 */
package com.framework.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

/**
 * A row of tabs for the pages of a ViewPager: the adapter's page titles, and its icons when the
 * adapter is an {@link IconResProvider}. Tapping a tab shows its page; the indicator takes over
 * the pager's page change listener and passes the events on to its own listener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnTabReselectedListener {
        /** The tab of the page already shown was tapped again. */
        void onTabReselected(int position);
    }

    /**
     * Holds the tabs; each child's index equals its page index.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Receives the pager's events second-hand, after the indicator has updated its tabs.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener tabReselectedListener;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag set in addTab is the page index.
            int index = (Integer) view.getTag();
            // Read before setCurrentItem, so a tap on the page already shown can be told apart
            // from a change.
            int oldSelected = viewPager.getCurrentItem();
            viewPager.setCurrentItem(index);
            if (oldSelected == index && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(index);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets the weighted tabs stretch to the full width when they fit.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @SuppressWarnings("deprecation")
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing and does not rebuild the tabs.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the previous pager so its events stop reaching this indicator.
            viewPager.setOnPageChangeListener(null);
        }
        // notifyDataSetChanged reads the adapter, so a pager without one is refused.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        // Replaces any page change listener the pager had; such a listener must be given to
        // setOnPageChangeListener instead.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Binds first and then selects, since setCurrentItem needs the pager.
        setCurrentItem(initialPosition);
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, so earlier tab views and their state are discarded.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconResProvider iconProvider = adapter instanceof IconResProvider ? (IconResProvider) adapter : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // 0 means no icon, and addTab then sets none.
            int iconRes = iconProvider != null ? iconProvider.getIconResId(i) : 0;
            // A null title gives an empty tab label.
            addTab(i, title == null ? "" : title, iconRes);
        }
        selectTab(viewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        TextView tabView = new TextView(getContext(), null, 0, R.style.TabPageIndicatorTab);
        tabView.setTag(index);
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(text);
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
        // A width of 0 with weight 1 gives every tab an equal share of the row.
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Shows the page and selects its tab. When the pager already shows it, the page change
     * listener is told of the selection here, as the pager itself reports only changes.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Checked before the call, because afterwards the pager would always report the item as
        // current.
        boolean unchanged = viewPager.getCurrentItem() == item;
        viewPager.setCurrentItem(item);
        selectTab(item);
        // The bounds check keeps a forwarded selection within the existing tabs.
        if (unchanged && pageChangeListener != null && item >= 0 && item < tabLayout.getChildCount()) {
            pageChangeListener.onPageSelected(item);
        }
    }

    private void selectTab(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final View child = tabLayout.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                // Scrolls the selected tab into view once the row is laid out.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Centres the tab: a 200-pixel tab at left 500 in a 600-pixel view scrolls
                        // to 500 - 200 = 300, and HorizontalScrollView clamps values past either
                        // end.
                        smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tabs in step when the user swipes, before forwarding the event.
        selectTab(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
