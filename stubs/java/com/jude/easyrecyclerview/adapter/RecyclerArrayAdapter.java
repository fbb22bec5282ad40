/*
 * Stand-in for the list library com.jude.easyrecyclerview, written from the app's calls alone: a RecyclerView adapter over a list of items. Subclasses create the holders in OnCreateViewHolder;
 * each holder is given its item by setData, and a tap on an item goes to the item click listener.
 * With setMore, a footer row (the given layout) follows the items; when it comes into view the
 * load-more listener is called once, and if the next change of the data does not make the list
 * longer, the setNoMore footer (if any) is shown instead. pauseMore() ends a failed load and hides the
 * footer until the data changes. clear() outside a load starts over.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_MORE = -1001;
    private static final int TYPE_NO_MORE = -1002;

    protected List<T> mObjects = new ArrayList<T>();
    private final Context mContext;
    private OnItemClickListener mItemClickListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mMoreLayout;
    private int mNoMoreLayout;
    private boolean mNoMore;
    private boolean mLoading;
    private boolean mPaused;
    private int mCountAtLoad;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public Context getContext() {
        return mContext;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        mMoreLayout = layoutRes;
        mLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(int layoutRes) {
        mNoMoreLayout = layoutRes;
    }

    /** Adds the items; null adds nothing. */
    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
        }
        dataChanged();
    }

    public void pauseMore() {
        mLoading = false;
        mPaused = true;
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        mPaused = false;
        if (!mLoading) {
            mNoMore = false;
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** The number of items (without the footer). */
    public int getCount() {
        return mObjects.size();
    }

    private void dataChanged() {
        mPaused = false;
        if (mLoading) {
            mLoading = false;
            if (mObjects.size() <= mCountAtLoad) {
                mNoMore = true;
            }
        }
        notifyDataSetChanged();
    }

    private int footerType() {
        if (mObjects.isEmpty() || mPaused) {
            return 0;
        }
        if (mNoMore) {
            return mNoMoreLayout != 0 ? TYPE_NO_MORE : 0;
        }
        return mLoadMoreListener != null && mMoreLayout != 0 ? TYPE_MORE : 0;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mObjects.size() ? footerType() : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new BaseViewHolder(parent, mMoreLayout);
        }
        if (viewType == TYPE_NO_MORE) {
            return new BaseViewHolder(parent, mNoMoreLayout);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION && position < mObjects.size()) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < mObjects.size()) {
            holder.setData(mObjects.get(position));
        } else if (getItemViewType(position) == TYPE_MORE && !mLoading) {
            mLoading = true;
            mCountAtLoad = mObjects.size();
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreListener.onLoadMore();
                }
            });
        }
    }
}
