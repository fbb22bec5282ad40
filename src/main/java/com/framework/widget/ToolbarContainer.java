/*
 * Relative layout that binds an already inflated Toolbar and two arrow images by id and fades the
 * arrows as the toolbar scrolls. initViews must be called after the children exist. Until then,
 * getToolbar and the arrow getters return null.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hikvision.ivms8720.R;

/**
 * TOOLBAR 容器，设置左右箭头，实现Toolbar动画效果
 *
 */
public class ToolbarContainer extends RelativeLayout {
	/**
	 * TOOLBAR按钮控件
	 */
	private Toolbar toolbar = null;

	/**
	 * 左箭头
	 */
	private ImageView leftArrow;
	/**
	 * 右箭头
	 */
	private ImageView rightArrow;

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public ToolbarContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public ToolbarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public ToolbarContainer(Context context) {
		super(context);
	}

	/**
	 * 初始化
	 */
	public void initViews() {
		leftArrow = (ImageView) findViewById(R.id.base_toolbar_container_arrowleft);
		rightArrow = (ImageView) findViewById(R.id.base_toolbar_container_arrowright);

		toolbar = (Toolbar) findViewById(R.id.base_toolbar);

		toolbar.setOnScrollCallBack(new Toolbar.OnScrollCallBack() {

			@Override
			public void onScrollPositionChanged(int x, int min, int max) {
				// The left arrow's alpha rises with x / max while the right arrow's falls; e.g. x
				// 100 and max 400 give left 63 and right 191.
				leftArrow.getBackground().setAlpha(
						(int) (x * 1.0 / max * 255.0));
				rightArrow.getBackground().setAlpha(
						(int) ((1.0 - x * 1.0 / max) * 255.0));
			}

		});
	}

	/**
	 * 得到Toolbar控件 
	 * @return 返回Toolbar
	 */
	public Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * 得到左箭头
	 * @return ImageView
	 */
	public ImageView getToolBarLeftControler() {
		return leftArrow;
	}

	/**
	 * 得到右箭头 
	 * @return ImageView
	 */
	public ImageView getToolBarRightControler() {
		return rightArrow;
	}
}
