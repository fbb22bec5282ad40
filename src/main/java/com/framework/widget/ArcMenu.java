/*
 * Pairs a control button with an inflated ArcLayout of items. Each click on the control spins the
 * hint icon and toggles the arc open or closed with animation. Arc angles and child size can come
 * from the same styleable attributes that ArcLayout reads.
 */
package com.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hikvision.ivms8720.R;

/**
 * ArcMenu 圆弧布局对象，
 */
public class ArcMenu extends RelativeLayout {
    
    private ArcLayout itemLayout;
    
    private ImageView hintView;
    
    /**
     * Gives callers the inner ArcLayout, for example so they can attach a dialog or loading layout
     * to it.
     */
    public ArcLayout getmArcLayout(){
    	return itemLayout;
    }
    
    public ArcMenu(Context context) {
        super(context);
        initView(context);
    }
    
    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(attrs);
    }
    
    private void initView(final Context parent) {
        final LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.arc_menu, this);
        
        // The inflated layout must contain an ArcLayout with this id and the control views below,
        // or the casts and calls that follow fail.
        itemLayout = (ArcLayout) findViewById(R.id.item_layout);
        
        // 请求主开关
        hintView = (ImageView) findViewById(R.id.control_hint);
        ViewGroup controlLayout = (ViewGroup) findViewById(R.id.control_layout);
        controlLayout.setClickable(true);
        controlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换开关
                Animation rotateAnimation = createRotateAnimation(itemLayout.isExpanded());
                hintView.startAnimation(rotateAnimation);
                
                itemLayout.toggle(true);
            }
        });
        
        controlLayout.setBackgroundResource(R.drawable.composer_button_pressed);
        // This click during construction toggles the arc from its initial collapsed state to
        // expanded, so the menu starts open.
        controlLayout.performClick();
    }
    
    /**
     * Runs after initView in the two-argument constructor, so these values replace ArcLayout's own
     * and trigger a fresh layout through its setters.
     */
    private void applyAttributes(AttributeSet attrs) {
        // 只考虑圆弧的开始结束角度、Child大小
        // styleable indices: 0 = child size, 1 = start angle, 2 = end angle
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcLayout, 0, 0);
            {
                float fromDegrees = a.getFloat(1, 270.0f);
                float toDegrees = a.getFloat(2, 360.0f);
                itemLayout.setAngleRange(fromDegrees, toDegrees);
                
                // Falls back to the layout's current child size, so a missing attribute changes
                // nothing.
                int childSize = a.getDimensionPixelSize(0, itemLayout.getChildSize());
                itemLayout.setChildSize(childSize);
            }
            a.recycle();
        }
    }
    
    /**
     * clockwise selects 0°→45° when true and 45°→0° when false, over 100 ms; fillAfter holds the
     * icon at the end angle.
     */
    private static Animation createRotateAnimation(final boolean clockwise) {
        final float pivot = 0.5f;
        final Animation animation = new RotateAnimation((clockwise ? 0.0f : 45.0f),
                (clockwise ? 45.0f : 0.0f), Animation.RELATIVE_TO_SELF, pivot,
                Animation.RELATIVE_TO_SELF, pivot);
        animation.setStartOffset(0);
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }
    
}
