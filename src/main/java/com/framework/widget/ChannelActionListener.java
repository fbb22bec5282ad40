/*
 * Callbacks fired when a play window's refresh or add-channel control is tapped.
 */
package com.framework.widget;

public interface ChannelActionListener {
    public void onRefresh(PlayWindow playWindow);

    public void openSingleChannel(PlayWindow playWindow);
}
