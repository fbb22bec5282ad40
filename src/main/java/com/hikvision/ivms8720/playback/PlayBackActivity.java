/*
 * Hosts day playback of one camera and ties its four controls together. They are built in a fixed
 * order, reach each other through this activity's getters, and start with the time bar reset and
 * the toolbar disabled. onResume decides what to play: after a fresh search result it does
 * nothing, on the first resume it starts the current window at time 0, and later it just shows
 * playback again. Orientation changes are handled in place by updating the title, toolbar, time
 * bar and windows.
 */
package com.hikvision.ivms8720.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.framework.widget.PlayWindow;
import com.framework.widget.ToolbarContainer;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.live.PlayBaseActivity;

/**
 * Plays back the recordings of the camera in the extra "Camera" (a resource.bean.Camera) for a
 * day, with the time bar, speed bars and the playback toolbar. The controls do the work; this
 * screen builds them, hands them to each other and starts and stops playback with the screen.
 * Extras "HandleNewLivePlaybackUI" and "ShowChooseNotice" come from the screen that embeds it.
 */
public class PlayBackActivity extends PlayBaseActivity {

    /** Request code of the search screen (PlaybackTopLayoutControl.gotoQueryActivity). */
    private static final int REQUEST_SEARCH = 200;

    /**
     * The same action strings as the message playback screen, so one broadcast reaches every
     * playback screen whose receiver is registered.
     */
    private static final String ACTION_TOOLBAR_ENABLE = "com.hikvi.ivms8700.playback_toolbar_enable";
    private static final String ACTION_TOOLBAR_UNABLE = "com.hikvi.ivms8700.playback_toolbar_unable";

    /**
     * Static, so every caller sees the extra of the most recently created instance, even after
     * that screen is gone.
     */
    private static boolean isNeedShowChooseNotice = false;

    private PlaybackTopLayoutControl mTopLayoutControl;
    private PlaybackWindowGroupControl mWindowGroupControl;
    private PlaybackTimeBarControl mTimeBarControl;
    private PlaybackToolbarControl mToolbarControl;

    private LinearLayout mSpeedBarLayout;
    private LinearLayout mSpeedBarLayoutLand;
    private boolean mIsSpeedbarVisiable = false;

    private boolean mIsOpenChannelList = false;
    private boolean mIsActivityResult = false;
    /**
     * True until the end of the first onResume.
     */
    private boolean mIsFirstResume = true;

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
        setContentView(R.layout.msg_playback_activity);
        // Reads false when the extra is absent.
        isNeedShowChooseNotice = getIntent().getBooleanExtra("ShowChooseNotice", false);
        // Embedded, the title frame with its search button is hidden; the time bar's calendar opens the search.
        boolean embedded = getIntent().getBooleanExtra("HandleNewLivePlaybackUI", false);
        if (embedded) {
            findViewById(R.id.playback_title_frame).setVisibility(View.GONE);
        }

        mSpeedBarLayout = (LinearLayout) findViewById(R.id.playback_speedbar);
        mSpeedBarLayoutLand = (LinearLayout) findViewById(R.id.playback_speedbar_land);
        // The window group asks the top layout for its delete icon, and the toolbar's buttons ask
        // the window group and the speed bars, so they are built in this order.
        mTopLayoutControl = new PlaybackTopLayoutControl(this, findViewById(R.id.playback_top_layout));
        mWindowGroupControl = new PlaybackWindowGroupControl(this, findViewById(R.id.playback_window_layout));
        // The time bar is told whether the screen is embedded, and its calendar click is forwarded
        // to the top layout's search.
        mTimeBarControl = new PlaybackTimeBarControl(this, (FrameLayout) findViewById(R.id.playback_timebar_frame), embedded);
        mTimeBarControl.setOnCalendarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopLayoutControl.gotoQueryActivity();
            }
        });
        mToolbarControl = new PlaybackToolbarControl(this, (ToolbarContainer) findViewById(R.id.playback_toolbar_container));
        mTopLayoutControl.changeTopLayout(null);
        // The toolbar starts disabled until something enables it, such as the enable broadcast the
        // receiver handles.
        mTimeBarControl.resetTimeBar();
        mToolbarControl.allToolbarUnable();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TOOLBAR_ENABLE);
        filter.addAction(ACTION_TOOLBAR_UNABLE);
        registerReceiver(mToolbarReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending result is checked before the first resume. So when the first resume follows a
        // search result, playback is not restarted at 0.
        if (mIsActivityResult) {
            // onActivityResult has started the playback the search asked for.
            mIsActivityResult = false;
        } else if (mIsFirstResume) {
            // The first window has no channel yet, so its playback starts without one.
            mWindowGroupControl.startUnitPlayback(getCurrentWindow(), 0, false);
        } else {
            // Later resumes only make visible again what was already playing, without restarting
            // it.
            mWindowGroupControl.playbackVisiableAction(true);
        }
        // Cleared in every branch, so the start at time 0 happens at most once per instance.
        mIsFirstResume = false;
    }

    @Override
    protected void onPause() {
        // Playback keeps running when leaving for the channel list or the search screen; any other
        // pause hides it.
        if (!mIsOpenChannelList && !mIsActivityResult) {
            mWindowGroupControl.playbackVisiableAction(false);
        }
        // Only the channel-list flag is cleared here; the result flag has to survive until
        // onActivityResult and onResume settle it.
        mIsOpenChannelList = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mToolbarReceiver);
        cancleKeepScreenOn();
        super.onDestroy();
    }

    /**
     * The search screen answers with the start of the day to play back (extra
     * PlaybackSearchActivity.EXTRA_START_TIME). Embedded, it comes through the screen that embeds it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to REQUEST_SEARCH that carries data counts. Anything else clears the
        // flag, so the coming resume takes its usual path.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            mIsActivityResult = true;
            // The flag is set before starting, so the following onResume skips its own start. A
            // missing time extra reads as 0, the same start the first resume uses.
            mWindowGroupControl.startUnitPlayback(getCurrentWindow(),
                    data.getLongExtra(PlaybackSearchActivity.EXTRA_START_TIME, 0), false);
        } else {
            mIsActivityResult = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Takes the orientation from the app's screen control rather than from newConfig, then
        // updates each control in turn, re-measuring the windows last.
        boolean isLandScape = MyApplication.getInstance().getScreenInitControl().isLandScape();
        mTopLayoutControl.switchTitleLayout(isLandScape);
        mToolbarControl.updateToolbar(isLandScape);
        mTimeBarControl.reDrawTimeBar(isLandScape);
        mWindowGroupControl.reMeasureWindows();
    }

    public static boolean isNeedShowChooseNotice() {
        return isNeedShowChooseNotice;
    }

    public PlaybackTopLayoutControl getTopLayoutControl() {
        return mTopLayoutControl;
    }

    public PlaybackWindowGroupControl getWindowGroupControl() {
        return mWindowGroupControl;
    }

    public PlaybackTimeBarControl getTimeBarControl() {
        return mTimeBarControl;
    }

    public PlaybackToolbarControl getToolbarControl() {
        return mToolbarControl;
    }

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
        // Only the portrait speed bar is toggled; the landscape one is left as it is.
        mSpeedBarLayout.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /** Set when a window opens the channel list, so the coming pause keeps playback running. */
    public void setIsOpenChannelList(boolean isOpenChannelList) {
        mIsOpenChannelList = isOpenChannelList;
    }

    /** Set before the search screen is started for its result. */
    public void setIsActivityResutl(boolean isActivityResult) {
        // If the search is cancelled, onActivityResult clears the flag again before onResume runs,
        // so the resume still takes its usual path.
        mIsActivityResult = isActivityResult;
    }
}
