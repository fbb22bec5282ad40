/*
 * A TextView that always reports itself as focused, so marquee scrolling of its text runs even
 * when the view does not really hold focus.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 永远处于聚焦状态的marquee效果的TextView
 *
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Always true, so TextView lets the marquee run even while another view has focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
