/*
 * Immutable value holder: the four edges are set once in the constructor, and width and height are
 * derived from them by subtraction.
 */
package com.hikvision.ivms8720.common.component.param.p;

/**
 * A rectangle in view pixels handed to the play components for a display region (digital zoom).
 */
public class PCRect {

    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public PCRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        // Edges are not checked, so a right edge left of the left edge gives a negative width,
        // e.g. left 100 and right 40 give -60.
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }
}
