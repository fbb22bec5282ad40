/*
 * PullToRefreshBase opens its refreshing header just before calling onFirstAutoLoad.
 */
package com.framework.handmark.pulltorefresh.library;

/**
 * Called once, when a pull-to-refresh view is first shown and nothing has started a refresh yet.
 */
public interface FirstAutoLoadListener {
    void onFirstAutoLoad();
}
