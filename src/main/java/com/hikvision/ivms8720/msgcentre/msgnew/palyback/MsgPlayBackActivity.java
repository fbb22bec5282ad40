/*
 * Hosts playback of a message's recording. It builds the top layout, window group, time bar and
 * toolbar controls over its layout, and the controls reach one another through this activity's
 * getters. A receiver registered for the screen's whole life turns the entire toolbar on or off
 * when either toolbar broadcast arrives. Playback follows visibility: every resume asks the window
 * group to show it, and a pause hides it unless a window has just opened the channel list.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.framework.utils.ScreenInitializer;
import com.framework.widget.PlayWindow;
import com.framework.widget.ToolbarContainer;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.live.PlayBaseActivity;

/**
 * Plays back the recording of a message (extra "ext_chainrecord", a ChainRecord) in one window,
 * with the playback toolbar, speed bar and time bar. The controls do the work; this screen builds
 * them and hands them to each other.
 */
public class MsgPlayBackActivity extends PlayBaseActivity {

    /**
     * Both action strings must match exactly what senders broadcast, because the receiver compares
     * them with equals.
     */
    private static final String ACTION_TOOLBAR_ENABLE = "com.hikvi.ivms8700.playback_toolbar_enable";
    private static final String ACTION_TOOLBAR_UNABLE = "com.hikvi.ivms8700.playback_toolbar_unable";

    private MsgPlaybackTopLayoutControl mTopLayoutControl;
    private MsgPlaybackWindowGroupControl mWindowGroupControl;
    private MsgPlaybackTimeBarControl mTimeBarControl;
    private MsgPlaybackToolbarControl mToolbarControl;

    private LinearLayout mSpeedBarLayout;
    private LinearLayout mSpeedBarLayoutLand;
    /**
     * Tracks the portrait speed bar only; setSpeedbarVisiable never touches the landscape bar.
     */
    private boolean mIsSpeedbarVisiable = false;

    private boolean mIsOpenChannelList = false;
    private boolean mIsActivityResult = false;

    /**
     * Called on the main thread, as registerReceiver without a handler delivers there, so it may
     * touch the toolbar views directly.
     */
    private BroadcastReceiver mToolbarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_TOOLBAR_ENABLE.equals(intent.getAction())) {
                mToolbarControl.allToolbarEnable();
            } else if (ACTION_TOOLBAR_UNABLE.equals(intent.getAction())) {
                mToolbarControl.allToolbarUnable();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window group lays its window out in the screen and window area kept by the app.
        ScreenInitializer.applyScreenMetrics(this, false);
        setContentView(R.layout.msg_playback_activity);

        mSpeedBarLayout = (LinearLayout) findViewById(R.id.playback_speedbar);
        mSpeedBarLayoutLand = (LinearLayout) findViewById(R.id.playback_speedbar_land);
        // The window group asks the top layout for its delete icon, and the toolbar's buttons ask
        // the window group and the speed bars, so they are built in this order.
        mTopLayoutControl = new MsgPlaybackTopLayoutControl(this, findViewById(R.id.playback_top_layout));
        mWindowGroupControl = new MsgPlaybackWindowGroupControl(this, findViewById(R.id.playback_window_layout));
        mTimeBarControl = new MsgPlaybackTimeBarControl(this, (FrameLayout) findViewById(R.id.playback_timebar_frame));
        mToolbarControl = new MsgPlaybackToolbarControl(this, (ToolbarContainer) findViewById(R.id.playback_toolbar_container));
        mTopLayoutControl.changeTopLayout(null);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TOOLBAR_ENABLE);
        filter.addAction(ACTION_TOOLBAR_UNABLE);
        // Stays registered from onCreate until onDestroy, so toolbar broadcasts are obeyed even
        // while the screen is paused.
        registerReceiver(mToolbarReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsActivityResult = false;
        // Runs on every resume, the first included, so playback shows again after any pause that
        // hid it.
        mWindowGroupControl.playbackVisiableAction(true);
    }

    @Override
    protected void onPause() {
        // Leaving for the channel list keeps playback running; any other pause hides it.
        if (!mIsOpenChannelList) {
            mWindowGroupControl.playbackVisiableAction(false);
        }
        // Reset so the flag covers only the one pause it was set for; the next pause hides
        // playback unless the flag is set again.
        mIsOpenChannelList = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mToolbarReceiver);
        // Drops keep-screen-on through the inherited helper before the base class tears down.
        cancleKeepScreenOn();
        super.onDestroy();
    }

    public MsgPlaybackTopLayoutControl getTopLayoutControl() {
        return mTopLayoutControl;
    }

    public MsgPlaybackWindowGroupControl getWindowGroupControl() {
        return mWindowGroupControl;
    }

    public MsgPlaybackTimeBarControl getTimeBarControl() {
        return mTimeBarControl;
    }

    public MsgPlaybackToolbarControl getToolbarControl() {
        return mToolbarControl;
    }

    /**
     * Valid only after onCreate has built the window group; an earlier call hits a null field.
     */
    public PlayWindow getCurrentWindow() {
        return mWindowGroupControl.getCurrentWindow();
    }

    public LinearLayout getSpeedBarLayout() {
        return mSpeedBarLayout;
    }

    public LinearLayout getSpeedBarLayoutLand() {
        return mSpeedBarLayoutLand;
    }

    public boolean isSpeedbarVisiable() {
        return mIsSpeedbarVisiable;
    }

    public void setSpeedbarVisiable(boolean visiable) {
        mIsSpeedbarVisiable = visiable;
        // With visiable false the portrait bar goes GONE and takes no layout space.
        mSpeedBarLayout.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Set when a window opens the channel list, so the coming pause keeps playback running.
     */
    public void setIsOpenChannelList(boolean isOpenChannelList) {
        mIsOpenChannelList = isOpenChannelList;
    }

    /**
     * Set before starting a screen for a result; cleared when this screen resumes.
     */
    public void setIsActivityResutl(boolean isActivityResult) {
        mIsActivityResult = isActivityResult;
    }
}
