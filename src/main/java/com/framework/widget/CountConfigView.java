/*
 * A quantity picker with minus and add buttons around a number field; the buttons step the typed
 * value within 0 to 999, and getCountValue reads it back as an int.
 */
package com.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hikvision.ivms8720.R;

/**
 * 数量设置自定义控件
 * 
 */
public class CountConfigView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * root view
	 */
	private View rootView;
	
	/**
	 * 减数量
	 */
	private View minusButton;
	
	/**
	 * 加数量
	 */
	private View addButton;
	
	/**
	 * 数量输入框
	 */
	private EditText countEdit;
	
	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public CountConfigView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// With attachToRoot true, inflate returns this view itself, so the rootView lookups search
		// the inflated children.
		rootView = LayoutInflater.from(context).inflate(R.layout.widget_count_config_layout, this, true);
		
		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		
		minusButton = rootView.findViewById(R.id.v_minus);
		addButton = rootView.findViewById(R.id.v_add);
		minusButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		
		countEdit = (EditText)rootView.findViewById(R.id.edt_count);
		countEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// When the field gains focus, the cursor moves to the end of any existing text.
				if(hasFocus && view instanceof EditText) {
					EditText editText = (EditText)view;
					if(!editText.getText().toString().isEmpty()) {
						editText.setSelection(editText.getText().toString().length());
					}
				}
			}
		});
	}
	
	/**
	 * 返回数量
	 * 
	 * @return
	 */
	public int getCountValue() {
		int result = 0;
		
		String countStr = countEdit.getText().toString().trim();
		// Empty or whitespace-only text counts as 0.
		if(countStr.isEmpty()) {
			result = 0;
		} else {
			result = Integer.valueOf(countStr);
		}
		
		return result;
	}
	
	/** (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View view) {
		
		String countStr = countEdit.getText().toString().trim();
		
		// Blank text counts as 0, so a tap on add gives 1.
		if(countStr.isEmpty()) {
			countStr = "0";
		}
		
		int countValue;
		try {
			countValue = Integer.valueOf(countStr);
		} catch (NumberFormatException e) {
			return;
		}
		
		// Values are kept within 0..999: minus on 0 and add on 999 do nothing, while 5 becomes 4
		// or 6.
		if(minusButton == view) {
			if(countValue > 0) {
				countValue--;
			}
		} else if(addButton == view) {
			if(countValue < 999) {
				countValue++;
			}
		}
		
		// Writing back normalises the field; for example, " 07" followed by add becomes "8".
		countEdit.setText(String.valueOf(countValue));
	}
}
