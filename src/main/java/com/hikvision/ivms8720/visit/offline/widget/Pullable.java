/*
 * Reports whether a view may currently be pulled down or pulled up.
 */
package com.hikvision.ivms8720.visit.offline.widget;

/**
 * 可以判断何时结束下拉和上拉
 * <p/>
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();

}
