/*
 * Models one video playback slot tied to its on-screen container, holding the bound device and
 * channel, a play status, a zoom level and idle tracking. The constructor hooks the container
 * layout's selection into a WindowSelectListener, and setChannelActionListener wires the
 * container's refresh and add-channel buttons. setActive(true) starts a chain of PlayTimeoutTask
 * runs spaced five seconds apart. The chain ends, reporting the window idle, once five seconds
 * pass with no markActivity call. The taskPending flag stops setActive from starting a second
 * chain while one is pending.
 */
package com.framework.widget;

import android.os.Handler;
import android.view.View;

import com.framework.utils.LogUtil2;
import com.framework.utils.PointMath;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.live.base.BaseChannel;
import com.hikvision.ivms8720.live.base.BaseDevice;

import java.util.Calendar;

public class PlayWindow {
    private PlayItemContainer container;
    private BaseDevice device;
    private BaseChannel channel;
    private final Calendar calendar = Calendar.getInstance();

    private WindowStatus status = WindowStatus.IDLE;
    private ZoomLevel ratio = ZoomLevel.ONE;

    private boolean playing = false;

    private WindowLinearLayout.ViewSelectedListener selectionListener;
    private WindowSelectListener windowSelectListener;
    private ChannelActionListener channelActionListener;

    /**
     * value matches each constant's declaration position, 0 for QUARTER up to 4 for FOURFOLD.
     */
    public enum ZoomLevel {
        QUARTER(0),
        HALF(1),
        ONE(2),
        DOUBLE(3),
        FOURFOLD(4);

        public int value;

        ZoomLevel(int value) {
            this.value = value;
        }
    }

    public enum WindowStatus {
        REQUEST_PLAYING, //请求播放
        PLAYING,       //播放中
        REQUEST_STOPING, //请求停止
        PLAY_FAIL,       //播放失败
        IDLE,            //空闲
        PAUSE           // 暂停
    }

    private int windowIndex = -1;

    private boolean active = false;
    private long lastActivityTime = 0;

    private boolean taskPending = false;

    private boolean enabled = true;

    public PlayWindow(PlayItemContainer container) {
        this.container = container;
        // The listener reads windowSelectListener at each selection, so a select listener set
        // after construction still receives events.
        this.selectionListener = new WindowLinearLayout.ViewSelectedListener() {
            @Override
            public void onSelectionChanged(boolean selected) {
                if (windowSelectListener != null) {
                    windowSelectListener.onWindowSelected(PlayWindow.this, selected);
                }
            }
        };
        this.container.getWindowLayout().setOnViewSelectedListener(selectionListener);
    }

    public PlayItemContainer getContainer() {
        return container;
    }

    /**
     * Status access is synchronized so a status written on one thread is seen by readers on
     * another.
     */
    public synchronized void setStatus(WindowStatus status) {
        LogUtil2.logInfo("setWindowStatus:" + status);
        this.status = status;
    }

    public synchronized WindowStatus getStatus() {
        return this.status;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public BaseDevice getDevice() {
        return device;
    }

    public void setDevice(BaseDevice device) {
        this.device = device;
    }

    public BaseChannel getChannel() {
        return channel;
    }

    public void setChannel(BaseChannel channel) {
        this.channel = channel;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            markActivity();
            // The pending check stops repeated activations from stacking timers; the flag is
            // cleared only when a task ends the chain.
            if (!isTaskPending()) {
                setTaskPending(true);
                // new Handler() binds to the calling thread's Looper, so setActive(true) must run
                // on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new PlayTimeoutTask(), 5000);
            }
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public void markActivity() {
        lastActivityTime = System.currentTimeMillis();
    }

    public long getLastActivityTime() {
        return this.lastActivityTime;
    }

    public void setTaskPending(boolean pending) {
        this.taskPending = pending;
    }

    public boolean isTaskPending() {
        return this.taskPending;
    }

    public void setChannelActionListener(ChannelActionListener channelActionListener) {
        // A null listener is ignored, leaving any earlier listener and its click handlers in
        // place.
        if (channelActionListener == null) {
            return;
        }
        this.channelActionListener = channelActionListener;
        getContainer().getRefreshImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayWindow.this.channelActionListener.onRefresh(PlayWindow.this);
            }
        });

        getContainer().getAddChannelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayWindow.this.channelActionListener.openSingleChannel(PlayWindow.this);
            }
        });
    }

    public void setWindowSelectListener(WindowSelectListener windowSelectListener) {
        this.windowSelectListener = windowSelectListener;
    }

    public ZoomLevel getRatio() {
        return ratio;
    }

    public void setRatio(ZoomLevel ratio) {
        this.ratio = ratio;
    }

    /**
     * Each run either reposts itself or ends the chain. For example, activated at t=0 with
     * activity at t=3000: the run at t=5000 sees 2000 ms and reposts, and the run at t=10000 sees
     * 7000 ms and reports idle.
     */
    public class PlayTimeoutTask implements Runnable {
        @Override
        public void run() {
            if (isActive()) {
                long now = System.currentTimeMillis();
                if (now - getLastActivityTime() < 5000) {
                    // Later runs go on the application's shared handler, not the handler that
                    // posted the first run.
                    Handler handler = MyApplication.getInstance().getHandler();
                    handler.postDelayed(new PlayTimeoutTask(), 5000);
                } else {
                    // The idle report needs a device name, so it is skipped when no device is
                    // bound, though the chain still ends.
                    if (null != getDevice())
                        PointMath.onWindowIdle(PlayWindow.this, getDevice().getName());
                    setTaskPending(false);
                }
            } else {
                // Deactivation does not cancel the posted task; the next run notices and only
                // clears the pending flag.
                setTaskPending(false);
            }
        }
    }

    public interface WindowSelectListener {
        void onWindowSelected(PlayWindow window, boolean selected);
    }

}
