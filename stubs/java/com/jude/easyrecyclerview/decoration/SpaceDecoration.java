/*
 * Stand-in for the list library com.jude.easyrecyclerview, written from the app's calls alone: an item decoration that keeps a fixed space between the items of a list or grid.
 */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private boolean mPaddingEdgeSide = false;
    private boolean mPaddingStart = false;

    /** space: the gap in pixels. */
    public SpaceDecoration(int space) {
        mSpace = space;
    }

    /** Also keeps the space at the left and right edges. */
    public void setPaddingEdgeSide(boolean enabled) {
        mPaddingEdgeSide = enabled;
    }

    /** Also keeps the space above the first row. */
    public void setPaddingStart(boolean enabled) {
        mPaddingStart = enabled;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = position % spans;
        if (mPaddingEdgeSide) {
            outRect.left = mSpace - column * mSpace / spans;
            outRect.right = (column + 1) * mSpace / spans;
        } else {
            outRect.left = column * mSpace / spans;
            outRect.right = mSpace - (column + 1) * mSpace / spans;
        }
        outRect.top = position < spans ? (mPaddingStart ? mSpace : 0) : mSpace;
    }
}
