/*
 * Installs its own scroll listener in the constructor, forwards every event to the listener
 * callers set, and after each onScroll finds the header at or above the first visible item.
 * updatePinnedSection builds and lays out a copy of that header through the adapter and works out
 * how far the next header pushes it; dispatchDraw paints the copy over the children. pinnedView,
 * pinnedPosition and pinnedOffset carry this state from scroll to draw.
 */
package com.hikvision.ivms8720.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section header (an item of a pinned view type) stays drawn at the top while the
 * items of its section scroll under it; the next header pushes it up.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that tells which of its view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * -1 means no header is pinned; it also decides below whether pinnedView may be handed back to
     * getView for reuse.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: the number of pixels the pinned copy is shifted up by the next header.
     */
    private int pinnedOffset;
    private boolean shadowVisible = true;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private final int shadowHeight;

    private OnScrollListener delegateScrollListener;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 6 dp in pixels, truncated toward zero.
        shadowHeight = (int) (6 * getResources().getDisplayMetrics().density);
        // Set on super directly because this class's override only records the caller's listener;
        // without it no scroll event would reach updatePinnedSection.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The caller's listener is fed from scrollListener, so setting one never turns pinning
        // off.
        delegateScrollListener = l;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the old adapter's header copy, so a view from one adapter is never passed to
        // another as convertView.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        // No adapter, nothing visible, or a first index beyond the data: nothing is pinned.
        if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int section = -1;
        // Scans back to the nearest header, e.g. headers at 0 and 5 with item 7 first visible give
        // section 5; this takes one step per item in between.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        // Items before the first header belong to no section, so nothing is pinned for them.
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        View first = getChildAt(0);
        // The header is the first child and not scrolled past the top padding, so the real row
        // already shows there.
        if (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop()) {
            // The header itself is fully shown at the top: no copy needed.
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            // A new view is requested only when the section changes; the previous copy is offered
            // as convertView so the adapter can rebind it.
            View view = adapter.getView(section, pinnedPosition >= 0 ? pinnedView : null, this);
            // Width matches the list's content width exactly; height is unspecified, so the header
            // takes its natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            // Laid out at 0,0 because it is never attached; dispatchDraw moves it into place by
            // translating the canvas.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }

        // The next header pushes the pinned one up.
        pinnedOffset = 0;
        // Only the first header below the top matters, so the loop stops there.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                View next = getChildAt(i);
                if (next != null) {
                    int bottom = getPaddingTop() + pinnedView.getHeight();
                    if (next.getTop() < bottom) {
                        // The offset is the overlap: a 40 px header with no padding and the next
                        // header at top 25 give -15, so the copy slides 15 px up.
                        pinnedOffset = next.getTop() - bottom;
                    }
                }
                break;
            }
        }
        // Redraws so dispatchDraw picks up the new copy or offset.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the copy covers the real rows beneath it.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop() + pinnedOffset;
            canvas.save();
            // The clip stays at the top padding while the copy is translated by the offset, so the
            // part pushed above it is cut off.
            canvas.clipRect(left, getPaddingTop(), left + pinnedView.getWidth(),
                    getPaddingTop() + pinnedView.getHeight() + (shadowVisible ? shadowHeight : 0));
            canvas.translate(left, top);
            pinnedView.draw(canvas);
            // The shadow shows only while the header is not being pushed, so none appears between
            // two meeting headers.
            if (shadowVisible && pinnedOffset == 0) {
                shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(),
                        pinnedView.getHeight() + shadowHeight);
                shadow.draw(canvas);
            }
            canvas.restore();
        }
    }
}
