/*
 * Lays out its children on a circular arc around its centre, and animates them between a collapsed
 * stack at the centre and the expanded arc. onMeasure works out a radius large enough that
 * neighbouring children keep their spacing, then sizes the view as a square around that radius.
 * onLayout places each child at that radius when expanded and at radius zero when collapsed.
 * toggle gives each child a staggered animation toward the opposite state and then flips the
 * expanded flag; after the last-staggered child ends, animations are cleared and a new layout
 * snaps children into place. After a collapse, a 450 ms background wait precedes cancelling an
 * optional dialog and showing an optional frame layout.
 */
package com.framework.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.hikvision.ivms8720.R;

/**
 * ArcLayout is a {@link android.view.ViewGroup} that layouts its children in a
 * semi-circle.
 */
public class ArcLayout extends ViewGroup {
    
    /**
     * Angles are in degrees as calculatePosition uses them: 0 points right and, because screen y
     * grows downward, 270 points up, so the default arc runs from the top to the right.
     */
    private float startAngle = 270.0f;
    private float endAngle = 360.0f;
    
    /**
     * Arc radius in pixels, recomputed in each onMeasure and reused by onLayout and animateChild.
     */
    private int radius;
    
    /**
     * False until the first toggle; while false, onLayout puts every child at the centre.
     */
    private boolean expanded = false;
    /**
     * Side length of each square child in pixels; the constructor and setChildSize keep it at zero
     * or above.
     */
    private int childSize;
    /**
     * padding is the minimum gap wanted between neighbouring children along the arc; margin is
     * extra space on every side of the measured square.
     */
    private int padding = 40;
    private int margin = 10;
    
    public ArcLayout(Context context) {
        super(context);
    }
    
    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // read attributes (styleable indices: 0 = child size, 1 = start angle, 2 = end angle)
        if (attrs != null) {
            // Attributes are read by index; a missing one keeps the same default as the field
            // initializer, and a negative size is clamped to zero.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcLayout, 0, 0);
            {
                startAngle = a.getFloat(1, 270.0f);
                endAngle = a.getFloat(2, 360f);
                childSize = Math.max(a.getDimensionPixelSize(0, 0), 0);
            }
            a.recycle();
        }
    }

    private AlertDialog dialog;
    public void setAlertDialog(AlertDialog dialog){
    	this.dialog = dialog;
    }
    
    private FrameLayout loadingLayout;
    public void setFrameLayout(FrameLayout layout){
    	this.loadingLayout = layout;
    }
    
    /**
     * Returns the radius at which children spaced evenly over the angle are at least childSize +
     * padding apart, but never less than the radius passed in. The chord between neighbours is
     * 2r·sin(step/2), so r = (childSize + padding) / 2 / sin(step/2). Example: 90° with 3
     * children, childSize 60 and padding 40 gives a 45° step, sin 22.5° ≈ 0.383, 50 / 0.383 ≈ 130,
     * and max(130, 100) = 130.
     */
    private static int calculateRadius(float angle, int childCount, int childSize, int padding, int radius) {
        // With fewer than two children there is no neighbour spacing to satisfy, and the step
        // would divide by zero.
        if (childCount < 2) {
            return radius;
        }
        // (childSize + padding) / 2 is integer division, so an odd sum loses half a pixel before
        // the sine step.
        final int minRadius = (int) ((childSize + padding) / 2 / Math.sin(Math.toRadians(angle / (childCount - 1) / 2)));
        return Math.max(minRadius, radius);
    }
    
    /**
     * Returns the childSize square centred on the point at this angle and radius from the centre.
     * With radius 0 every angle gives the same rect, which is how collapsed children stack at the
     * centre.
     */
    private static Rect calculatePosition(int centerX, int centerY, int radius, float angle, int childSize) {
        double offsetX = centerX + radius * Math.cos(Math.toRadians(angle));
        double offsetY = centerY + radius * Math.sin(Math.toRadians(angle));
        return new Rect((int) (offsetX - childSize / 2), (int) (offsetY - childSize / 2),
                (int) (offsetX + childSize / 2), (int) (offsetY + childSize / 2));
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        // Measure the radius according to start/end angle.
        final float angleDiff = Math.abs(endAngle - startAngle);
        // 100 px is the floor radius, so few or small children still spread out at least that far.
        radius = calculateRadius(angleDiff, getChildCount(), childSize, padding, 100);
        // The square holds the full diameter, half a child past each end, the padding and a margin
        // on both sides; radius 130 and childSize 60 give 260 + 60 + 40 + 20 = 380. The parent's
        // measure specs are not consulted.
        int size = radius * 2 + childSize + padding + 2 * margin;
        setMeasuredDimension(size, size);
        
        // Measure available child.
        final int count = getChildCount();
        // Every child is forced to exactly childSize by childSize, whatever its own layout params
        // ask for.
        final int newChildMeasureSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.measure(newChildMeasureSpec, newChildMeasureSpec);
        }
    }
    
    @Override
    protected void onLayout(boolean onLayout, int l, int t, int r, int b) {
        
        final int r1 = getWidth() / 2;
        final int t1 = getHeight() / 2;
        
        // The stored radius is used only when expanded; when collapsed, all children land on the
        // centre.
        final int radius = (expanded ? this.radius : 0);
        final int childCount = getChildCount();
        // Children are spread evenly, with the first at startAngle and the last at endAngle; for
        // example, 270° to 360° with 4 children gives 30° steps.
        final float degreeDelta = (endAngle - startAngle) / (childCount - 1);
        float degree = startAngle;
        for (int i = 0; i < childCount; i++) {
            final Rect rect = calculatePosition(r1, t1, radius, degree, childSize);
            // degree advances after it is used, so child i sits at startAngle + i·degreeDelta.
            degree += degreeDelta;
            getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
    
    /**
     * Calculates delay for reverse/direct order.
     */
    private static long calculateDelay(int childCount, boolean reverse, int index,
            float delayPercent, long duration, Interpolator interpolator) {
        // delay is the per-step gap (0.1 × 300 ms = 30 ms from animateChild) and viewDelay
        // multiplies it by the child's order position; the linear fraction viewDelay / totalDelay
        // is then reshaped by the interpolator. Example, 4 children at position 2: viewDelay 60,
        // totalDelay 120, fraction 0.5; a linear interpolator gives 60 ms and
        // AccelerateInterpolator (t²) gives 30 ms.
        final float delay = delayPercent * duration;
        final long viewDelay = (long) (calculateItemIndex(reverse, childCount, index) * delay);
        final float totalDelay = delay * childCount;
        final float normalizedDelay = viewDelay / totalDelay;
        return (long) (totalDelay * interpolator.getInterpolation(normalizedDelay));
    }
    
    /**
     * Translates index for reverse/direct order.
     * 
     * @return index to use.
     */
    private static int calculateItemIndex(boolean reverse, int childCount, int index) {
        // In reverse order the last child gets position 0 and starts first.
        return (reverse ? childCount - 1 - index : index);
    }
    
    private static Animation createOpenAnimation(float fromXDelta, float toXDelta, float fromYDelta,
            float toYDelta, long startOffset, long duration, Interpolator interpolator) {
        // Starts from zero offset and moves to the target while spinning two full turns over the
        // whole duration; fillAfter keeps the child drawn at the target until resetChildAnimations
        // clears it.
        final Animation animation = new RotateTranslateAnimation(0.0f, toXDelta, 0.0f,
                toYDelta, 0.0f, 720.0f);
        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        return animation;
    }
    
    private static Animation createCloseAnimation(float fromXDelta, float toXDelta, float fromYDelta,
            float toYDelta, long startOffset, long duration, Interpolator interpolator) {
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        
        // Two back-to-back phases: the first half spins the child once in place, and the second
        // half moves it to the target while turning from 360° to 720°. With duration 300 and
        // offset 30, phase one runs 30–180 ms and phase two 180–330 ms.
        final long animation1end = duration / 2;
        {
            // A pivot at half the view's own size spins it about its centre.
            final float pivot = 0.5f;
            final Animation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    pivot, Animation.RELATIVE_TO_SELF, pivot);
            animation.setStartOffset(startOffset);
            animation.setDuration(animation1end);
            animation.setInterpolator(new LinearInterpolator());
            animation.setFillAfter(true);
            animationSet.addAnimation(animation);
        }
        
        final long animation2end = duration;
        {
            final Animation animation = new RotateTranslateAnimation(0.0f, toXDelta, 0.0f,
                    toYDelta, 360.0f, 720.0f);
            animation.setStartOffset(startOffset + animation1end);
            animation.setDuration(animation2end - animation1end);
            animation.setInterpolator(interpolator);
            animation.setFillAfter(true);
            animationSet.addAnimation(animation);
        }
        return animationSet;
    }
    
    private void animateChild(View view, int index, long duration) {
        
        // Must run before toggle flips expanded. The current state picks the target (radius 0 to
        // close, the full radius to open), the interpolator, the stagger direction and the
        // animation shape.
        final boolean expanded = this.expanded;
        final int r1 = getWidth() / 2;
        final int t1 = getHeight() / 2;
        
        final int radius = (expanded ? 0 : this.radius);
        final int childCount = getChildCount();
        final float degreeDelta = (endAngle - startAngle) / (childCount - 1);
        final float degree = startAngle + degreeDelta * index;
        final Rect rect = calculatePosition(r1, t1, radius, degree, childSize);
        // Offsets are relative to the child's current laid-out position, because view animations
        // draw in the view's own coordinates.
        final int offsetX = rect.left - view.getLeft();
        final int offsetY = rect.top - view.getTop();
        
        // Closing accelerates into the centre; opening overshoots the arc slightly and settles
        // back.
        final Interpolator interpolator = (this.expanded ? new AccelerateInterpolator()
                : new OvershootInterpolator(1.5f));
        // reverse is true when closing, so children fold in starting from the last one.
        final long calculatedDelay = calculateDelay(childCount, expanded, index, 0.1f, duration,
                interpolator);
        final Animation animation = (this.expanded ? createCloseAnimation(0, offsetX, 0, offsetY,
                calculatedDelay, duration, interpolator) : createOpenAnimation(0, offsetX, 0, offsetY,
                calculatedDelay, duration, interpolator));
        final int finalChildCount = childCount - 1;
        // Only the child with the highest order position schedules the cleanup when its animation
        // ends.
        final boolean isLast = calculateItemIndex(expanded, childCount, index) == finalChildCount;
        animation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isLast) {
                    // Posting defers the cleanup until this animation callback has returned,
                    // instead of clearing animations from inside it.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetChildAnimations();
                        }
                    }, 0);
                }
            }
        });
        // setAnimation only attaches the animation; it starts on the next draw, which toggle
        // triggers through invalidate.
        view.setAnimation(animation);
    }
    
    /**
     * Checks whether layout is expanded.
     * 
     * @return true if layout is expanded.
     */
    public boolean isExpanded() {
        return expanded;
    }
    
    /**
     * Sets arc angle range.
     * 
     * @param startAngle
     *            start angle.
     * @param endAngle
     *            end angle.
     */
    public void setAngleRange(float startAngle, float endAngle) {
        // Only a real change triggers a new layout pass.
        if ((this.startAngle != startAngle) || (this.endAngle != endAngle)) {
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            requestLayout();
        }
    }
    
    /**
     * Sets size of the child.
     * 
     * @param childSize
     *            size of the child, in pixels.
     */
    public void setChildSize(int childSize) {
        if (this.childSize != childSize) {
            // Negative sizes are ignored and the current size is kept.
            if (childSize >= 0) {
                this.childSize = childSize;
                requestLayout();
            }
        }
    }
    
    /**
     * Returns size of the child.
     * 
     * @return size of the child, in pixels.
     */
    public int getChildSize() {
        return childSize;
    }
    
    /**
     * Opens/closes layout.
     * 
     * @param animate
     *            true if you want to see animation.
     */
    public void toggle(boolean animate) {
        // Animations are built from the current state, so they have to be set up before expanded
        // is flipped below.
        if (animate) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View view = getChildAt(i);
                animateChild(view, i, 300);
            }
        }
        
        expanded = !expanded;
        // With animation, the new layout waits for resetChildAnimations, and fill-after keeps
        // children drawn at their targets until then. Without animation, the children jump now.
        if (!animate) {
            requestLayout();
        }
        invalidate();
        
        // Runs only after a collapse: a background thread sleeps 450 ms, longer than the 300 ms
        // per-child duration. Then onPostExecute, on the UI thread, cancels the dialog and shows
        // the loading layout, each only if it was set.
        if(!isExpanded()){
            new AsyncTask<Void, Void, Integer>(){
                
                @Override
                protected Integer doInBackground(Void... params) {
                    return waitDelay(params);                
                }
                
                @Override
                protected void onPostExecute(Integer result) {
                    dismissLoading(result);
                }
                
                /**
                 * 等待定时,当定时到达时返回1
                 * @param params
                 */
                protected Integer waitDelay(Void... params){
                    try {
                        // An interrupted sleep is printed and still returns 1, so the follow-up
                        // runs anyway.
                        Thread.sleep(450);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 1;            
                }
                
                /**
                 * 定时结束后进行loading的隐藏
                 * @param result
                 */
                protected void dismissLoading(Integer result){
                    if(result == 1){       //定时结束      
                            if(dialog != null){
                                dialog.cancel();
                            }
                            
                            if(loadingLayout != null){
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                    }
                }
            }.execute();
        
        }
    }
    
    /**
     * Clearing the animations drops their fill-after transforms, and the layout pass then puts
     * each child where onLayout places it for the new expanded state.
     */
    private void resetChildAnimations() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            view.clearAnimation();
        }
        
        requestLayout();
    }
}
