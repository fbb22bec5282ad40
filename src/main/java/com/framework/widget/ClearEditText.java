/*
 * An EditText that shows a faded clear icon as its right compound drawable while it has focus and
 * holds text, and empties the text when that icon is tapped. Its own focus and text listeners keep
 * the icon in step.
 */
package com.framework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.hikvision.ivms8720.R;

/**
 * 输入框带有删除提示
 */
public class ClearEditText extends EditText implements
        TextWatcher, View.OnFocusChangeListener {
    
    private Drawable clearDrawable;
    /**
     * Mirrors the last focus change, so text edits show the icon only while the field is focused.
     */
    private boolean focused;
    
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        // Index 2 is the right drawable; one set in XML is reused, otherwise the default clear
        // icon is loaded.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.ic_edit_clear);
        }
        // Alpha 50 of 255 makes the icon faint. Explicit bounds are needed because
        // setCompoundDrawables uses the drawable's bounds as they are.
        clearDrawable.setAlpha(50);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Any focus listener set on this view later replaces this one, and the icon then stops
        // following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // A tap counts only when the icon is showing and the release lands between width
                // minus the total right padding (which includes the drawable) and the plain right
                // padding.
                boolean b = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (b) {
                    // Clearing fires onTextChanged, which hides the icon if focused; the event
                    // still goes on to the normal EditText handling.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // This value is true when there is text, so focusing a non-empty field shows the icon.
            boolean isEmpty = getText().length() > 0;
            setClearIconVisible(isEmpty);
        } else {
            setClearIconVisible(false);
        }
    }
    
    protected void setClearIconVisible(boolean visible) {
        // The other three compound drawables are kept as they are.
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
