package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 树列表控件，方便树形结构的更新
 *
 */
public class TreeView extends LinearLayout {
	
	/**
	 * 构造函数 
	 * @param context 上下文
	 */
	public TreeView(Context context, AttributeSet attrs, int defStyle) {
		// Children always stack vertically, whichever constructor is used.
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性
	 */
	public TreeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public TreeView(Context context) {
		this(context, null);
	}

	/**
	 * 存放组织树的适配器
	 */
	private TreeViewAdapter adapter;

	/**
	 * 取出适配器
	 * @return 组织树的适配器
	 */
	public TreeViewAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置适配器
	 * @param adapter 适配器
	 */
	public void setAdapter(TreeViewAdapter adapter) {
		// Only stores the adapter; this view does not read it or build any children from it.
		this.adapter = adapter;
	}

}
