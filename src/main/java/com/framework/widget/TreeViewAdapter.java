package com.framework.widget;

import android.widget.BaseAdapter;

/**
 * The adapter type a {@link TreeView} holds: a list adapter over the tree's visible rows.
 */
public abstract class TreeViewAdapter extends BaseAdapter {
}
