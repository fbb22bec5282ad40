/*
 * Animation that rotates a view about its own center while sliding it, both interpolated over the
 * same time. The constructor stores pixel offsets and angles. initialize turns the stored values
 * into pixels once the view size is known, and applyTransformation builds each frame's matrix from
 * those resolved values, so initialize must run first.
 */
package com.framework.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateTranslateAnimation extends Animation {
	private	int fromXType = ABSOLUTE;
	private	int toXType = ABSOLUTE;
	private	int fromYType = ABSOLUTE;
	private	int toYType = ABSOLUTE;
	private	float fromXValue = 0.0f;
	private	float toXValue = 0.0f;
	private	float fromYValue = 0.0f;
	private	float toYValue = 0.0f;
	private	float fromX;
	private	float toX;
	private	float fromY;
	private	float toY;	
	private	int pivotXType = ABSOLUTE;
	private	int pivotYType = ABSOLUTE;
	private	float pivotXValue = 0.0f;
	private	float pivotYValue = 0.0f;	
	private	float pivotX;
	private	float pivotY;
	private	float fromDegrees;
	private	float toDegrees;
	
    /**
     * Offsets are absolute pixels; the pivot is fixed at half the view's own width and height.
     */
    public RotateTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,float fromDegrees, float  toDegrees) 
    {
        fromXValue = fromXDelta;
        toXValue   = toXDelta;
        fromYValue = fromYDelta;
        toYValue   = toYDelta;
        fromXType  = ABSOLUTE;
        toXType    = ABSOLUTE;
        fromYType  = ABSOLUTE;
        toYType    = ABSOLUTE;
        
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        pivotXValue = 0.5f;
        pivotXType = RELATIVE_TO_SELF;
        pivotYValue = 0.5f;
        pivotYType = RELATIVE_TO_SELF;
    }
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: 0 to 90 degrees at interpolated time 0.5 gives 45.
		float degree = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		 // Both pivot values are zero only when the view has zero size, since the pivot is half of
		 // it; the rotation is then about the origin.
		 if ((pivotX == 0.0f) && (pivotY == 0.0f)) 
		 {
			 t.getMatrix().setRotate(degree);
		 } 
		 else 
		 {
			 t.getMatrix().setRotate(degree, pivotX, pivotY);
		 }
		 
		float dx = fromX;
        float dy = fromY;
        
        if (fromX != toX) 
        {
            dx = fromX + ((toX - fromX) * interpolatedTime);
        }
        if (fromY != toY) 
        {
            dy = fromY + ((toY - fromY) * interpolatedTime);
        }
        // The translation is applied after the rotation, so the slide follows screen axes rather
        // than rotated ones; fromX 0 to toX 200 at time 0.25 moves 50 px.
        t.getMatrix().postTranslate(dx, dy);
        
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) 
	{
		super.initialize(width, height, parentWidth, parentHeight);
		fromX = resolveSize(fromXType, fromXValue, width, parentWidth);
		toX   = resolveSize(toXType, toXValue, width, parentWidth);
		fromY = resolveSize(fromYType, fromYValue, height, parentHeight);
		toY   = resolveSize(toYType, toYValue, height, parentHeight);
		
		// With RELATIVE_TO_SELF and 0.5, a 100 by 60 view gets pivot (50, 30).
		pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
	}

}
