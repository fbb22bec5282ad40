/*
 * Horizontal strip of image buttons built from ToolbarItem lists, which scrolls when the buttons
 * overflow the screen. setItems or relayout wraps each item in an ItemLayout holding one
 * ActionImageButton, sets the item width and attaches the shared itemClickHandler. That handler
 * forwards clicks to every registered OnItemClickListener. setItemSelected and setItemEnabled
 * write state changes both to the buttons and to the items and mirrorItems lists, matched by
 * index. Scroll, layout and visibility changes report the position through one OnScrollCallBack,
 * so a container can fade its arrows.
 */
package com.framework.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.hikvision.ivms8720.app.MyApplication;

import java.util.ArrayList;

/**
 * TOOLBAR控件，继承自水平滚动控件
 */
public class Toolbar extends HorizontalScrollView {

	/**
	 * 单个Item宽度
	 */
	private int itemWidth;

	/**
	 * 水平布局控件
	 */
	private LinearLayout contentLayout;

	/**
	 * 按钮数组
	 */
	private ArrayList<ToolbarItem> items;
	
	/**
	 * 镜像按钮数组
	 */
	private ArrayList<ToolbarItem> mirrorItems;

	/**
	 * 最大可视控件的数量
	 */
	public static int maxVisibleItems = 5;

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public Toolbar(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public Toolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Replaces all buttons. newItems and tmpItems are kept by reference and must line up by index,
	 * since later selection and enable calls change both lists at the same position. The width is
	 * applied as given rather than derived from the screen.
	 */
	public void setItems(ArrayList<ToolbarItem> newItems,
			ArrayList<ToolbarItem> tmpItems, int newItemWidth) {
		contentLayout.removeAllViews();
		itemWidth = newItemWidth;
		items = newItems;
		mirrorItems = tmpItems;
		for (ToolbarItem item : items) {
			ItemLayout mLayout = new ItemLayout(getContext());
			mLayout.setItemData2(item);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			contentLayout.addView(mLayout, params);
			mLayout.getActionImageButton().setOnClickListener(itemClickHandler);
		}
		
	}

	/**
	 * Needs setItems to have run first, as it reads items. It rebuilds every button at a width
	 * derived from the screen width.
	 */
	public void relayout() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
			itemWidth = getResources().getDisplayMetrics().widthPixels / (items.size() + 2);
		} else {
			int visibleCount;
			if (items.size() > maxVisibleItems){
				visibleCount = maxVisibleItems;
			}else{
				visibleCount = items.size();
			}
			itemWidth = getResources().getDisplayMetrics().widthPixels / visibleCount;
		}

		// This result decides the width used below. Landscape gives widthPixels / (count + 2),
		// e.g. 1920 / (7 + 2) = 213 px. Otherwise the count is capped at maxVisibleItems, e.g.
		// 1080 px with 7 items gives 1080 / 5 = 216 px, so two items sit off screen and the view
		// scrolls.
		if(MyApplication.getInstance().getScreenInitControl().isLandScape())
		{
			itemWidth = getResources().getDisplayMetrics().widthPixels / (items.size() + 2);
		} 
		else
		{
			int visibleCount;
			if (items.size() > maxVisibleItems){
				visibleCount = maxVisibleItems;
			}else{
				visibleCount = items.size();
			}
			itemWidth = getResources().getDisplayMetrics().widthPixels / visibleCount;
		}
		// New ItemLayouts are built from the items, so the selected and enabled flags stored in
		// them carry over to the new buttons.
		contentLayout.removeAllViews();
		for (ToolbarItem item : items) {
			ItemLayout mLayout = new ItemLayout(getContext());
			mLayout.setItemData2(item);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			contentLayout.addView(mLayout, params);
			mLayout.getActionImageButton().setOnClickListener(itemClickHandler);
		}
	}

	public void setItemSelected(ItemType itemType, boolean isSelected){
		ActionImageButton actionImageButton = null;
		// Scans every child; if several buttons share the type, the last one found is the one
		// changed.
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			ItemLayout itemLayout = (ItemLayout) contentLayout.getChildAt(i);
			if(itemLayout.getActionImageButton().getItemData().getType() == itemType){
				actionImageButton = itemLayout.getActionImageButton();

			}
		}
		if(null != actionImageButton){
			actionImageButton.setSelected(isSelected);
		}
		// mirrorItems must be at least as long as items, or get(index) throws.
		for(int index = 0; index < items.size(); index++){
			ToolbarItem item = items.get(index);
			ToolbarItem tmpItem = mirrorItems.get(index);
			if(item.getType() == itemType){
				item.setSelected(isSelected);
				tmpItem.setSelected(isSelected);
			}
		}
		
		
	}
	
	/**
	 * Reads the flag from the button rather than the item lists, and returns false when no button
	 * has the type.
	 */
	public boolean isItemSelected(ItemType itemType){
		boolean flag = false;
		ActionImageButton actionImageButton = null;
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			ItemLayout itemLayout = (ItemLayout) contentLayout.getChildAt(i);
			if(itemLayout.getActionImageButton().getItemData().getType() == itemType){
				actionImageButton = itemLayout.getActionImageButton();
		
			}
		}
		if(null != actionImageButton){
			flag = actionImageButton.isSelected();
		}
		return flag;
	}
	
	public void setItemEnabled(ItemType itemType, boolean enabled) {
		ActionImageButton actionImageButton = null;
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			ItemLayout itemLayout = (ItemLayout) contentLayout.getChildAt(i);
			if(itemLayout.getActionImageButton().getItemData().getType() == itemType){
				actionImageButton = itemLayout.getActionImageButton();
			}
		}
		if(null != actionImageButton){
			actionImageButton.setEnabled(enabled);
		}
		for(int index = 0; index < items.size(); index++){
			ToolbarItem item = items.get(index);
			ToolbarItem mirrorItem = mirrorItems.get(index);
			if(item.getType() == itemType){
				item.setEnabled(enabled);
				mirrorItem.setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Vertical, centered wrapper that gives each button its own slot in the row.
	 */
	public class ItemLayout extends LinearLayout {

		private ActionImageButton actionButton;

		public ItemLayout(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			setGravity(Gravity.CENTER_HORIZONTAL);
			setPadding(0, 0, 0, 0);
			setOrientation(LinearLayout.VERTICAL);
			
		}

		/**
		 * Each call adds another button, and getActionImageButton returns only the latest one. The
		 * item's id is used as the background drawable resource, and its selected and enabled
		 * flags are copied onto the button.
		 */
		public void setItemData2(ToolbarItem item) {
			actionButton = new ActionImageButton(getContext());
			actionButton.setBackgroundResource(item.getId());
			actionButton.setItemData(item);
			actionButton.setSelected(item.isSelected());
			actionButton.setEnabled(item.isEnabled());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			addView(actionButton, params);
		}

		public ActionImageButton getActionImageButton() {
			return actionButton;
		}

	}
	

	/**
	 * 事件接口函数，滚动调节
	 */
	private OnScrollCallBack scrollCallBack;

	/** Item点击事件监听 */
	private final ArrayList<OnItemClickListener> itemClickListeners = new ArrayList<OnItemClickListener>();

	/**
	 * 按钮点击函数，外部调用响应点击事件
	 */
	private OnClickListener itemClickHandler = new OnClickListener() {

		// Every current ItemType is listed, so all clicks reach the listeners in the order they
		// were added; default only catches types outside this list.
		@Override
		public void onClick(View v) {
			ActionImageButton clickButton;
			if (v instanceof ActionImageButton) {
				clickButton = (ActionImageButton) v;
			} else {
				clickButton = null;
			}

			switch (clickButton.getItemData().getType()) {
			case CAPTURE_PIC:
			case RECORD:
			case PTZ:
			case QUALITY:
			case STOP_ALL:
			case VOICE_TALK:
			case ALARM:
			case PLAY_PAUSE:
			case SOUND:
			case ENLARGE:
			case DELETE_IMAGE:
			case SHARE_IMAGE:
			case PLAY_SPEED:
				for (OnItemClickListener listener : itemClickListeners) {
					listener.onItemClick(clickButton);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * ImageButton that carries its ToolbarItem, which click listeners use to tell buttons apart.
	 * itemId is a separate integer reached only through its getter and setter.
	 */
	public static class ActionImageButton extends ImageButton {
		private ToolbarItem itemData;
		private int itemId;

		public ActionImageButton(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		public ActionImageButton(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public ActionImageButton(Context context) {
			super(context);
		}

		public void setItemData(ToolbarItem itemData) {
			this.itemData = itemData;
		}

		public ToolbarItem getItemData() {
			return itemData;
		}

		public int getItemID() {
			return itemId;
		}

		public void setItemID(int id) {
			this.itemId = id;
		}

	}

	public enum ItemType {
		CAPTURE_PIC,//抓拍
		RECORD,//录像
		PTZ,//云台
		QUALITY,//清晰度
		STOP_ALL,//窗格全部停止
		VOICE_TALK,//语音对讲（专用）
		ALARM,//布撤防
		PLAY_PAUSE,
		PLAY_SPEED,
		SOUND, //音频
		ENLARGE,//放大镜
		DELETE_IMAGE,//删除图片
		SHARE_IMAGE//分享
	}

	/**
	 * Item对象
	 *
	 */
	public static class ToolbarItem {
		/**
		 * Passed to setBackgroundResource when a button is built, so it must name a drawable. A
		 * new item starts unselected and enabled.
		 */
		private int id;
		ItemType type;
		private boolean selected = false;
		private boolean enabled = true;

		public ToolbarItem(ItemType type, int id) {
			this.type = type;
			this.id = id;
		}

		public ItemType getType() {
			return type;
		}

		public int getId() {
			return id;
		}

		public void setId(int id){
			this.id=id;
		}
		
		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

	}

	/**
	 * 初始化
	 * @param context 上下文
	 */
	private void initView(Context context) {
		// HorizontalScrollView accepts a single child, so contentLayout is that child and holds
		// every button; super.addView adds it directly.
		super.removeAllViews();
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER);
		super.addView(contentLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX,
			int oldScrollY) {
		// Reports x as twice getScrollX(), min as 0, and max as content width minus viewport
		// width.
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		if (scrollCallBack != null) {
			scrollCallBack.onScrollPositionChanged(
							getScrollX() * 2,//X
							0,
							contentLayout.getMeasuredWidth()
									- getMeasuredWidth());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Makes the same report after layout and, below, on becoming visible, so listeners get a
		// position before any scroll happens.
		if (scrollCallBack != null) {
			scrollCallBack.onScrollPositionChanged(
							getScrollX() * 2,
							0,
							contentLayout.getMeasuredWidth()
									- getMeasuredWidth());
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			if (scrollCallBack != null) {
				scrollCallBack.onScrollPositionChanged(
								getScrollX() * 2,
								0,
								contentLayout.getMeasuredWidth()
										- getMeasuredWidth());
			}
		}
	}

	/**
	 * 声明接口
	 */
	public interface OnScrollCallBack {

		/**
		 * 滑动回调
		 * @param x x抽坐标
		 * @param min 最小
		 * @param max 最大
		 */
		void onScrollPositionChanged(int x, int min, int max);
	}

	/**
	 * 设置滚动回调
	 * 
	 * @param mOnScrollCallBack
	 *            滚动回调接口
	 */
	public void setOnScrollCallBack(OnScrollCallBack mOnScrollCallBack) {
		this.scrollCallBack = mOnScrollCallBack;
	}

	public LinearLayout getContentLinearLayout() {
		return contentLayout;
	}

	

	/**
	 * Item点击事件接口定义
	 */
	public interface OnItemClickListener {
		void onItemClick(ActionImageButton b);
	}

	/**
	 * 添加Item点击事件接口
	 * @param listener
	 */
	public void addOnItemClickListener(OnItemClickListener listener) {
		// Listeners are kept in order and duplicates are not checked, so adding one twice delivers
		// each click twice.
		itemClickListeners.add(listener);
	}

}
