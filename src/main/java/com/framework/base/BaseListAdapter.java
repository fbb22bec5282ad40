/*
 * Backs an Android list with a list of items and recycles row views. getView inflates a row only
 * when the list offers no recycled one, builds the holder once and stores it as the row's tag,
 * then calls the subclass's loadItemData on every call. The three methods that change the list do
 * not call notifyDataSetChanged, so a caller must call it after changing items.
 */
package com.framework.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over an item list. Subclasses name the row layout, build a view holder from an
 * inflated row, and bind one item into it; the holder rides on the row as its tag.
 */
public abstract class BaseListAdapter<T, H> extends BaseAdapter {

    protected Context context;
    protected List<T> itemList = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayout();

    public abstract H createViewHolder(View layout);

    public abstract void loadItemData(H holder, T item, int position);

    public void setItemList(List<T> list) {
        // A null list becomes an empty one, so getCount never meets null. A non-null list is kept
        // by reference, so later changes the caller makes to it show up here.
        itemList = list == null ? new ArrayList<T>() : list;
    }

    public void addAll(List<T> list) {
        if (list != null) {
            itemList.addAll(list);
        }
    }

    public void addOne(T item) {
        itemList.add(item);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        loadItemData(holder, getItem(position), position);
        return convertView;
    }

    protected View $(View parent, int id) {
        return parent.findViewById(id);
    }
}
