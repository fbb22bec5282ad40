/*
 * Declares a single callback, resetTimeLand, taking nothing and returning nothing.
 */
package com.hikvision.ivms8720.live;

/**
 * 横屏状态下重置隐藏计时的接口
 */
public interface DispatchTouchEventListener {
    public void resetTimeLand();
}
