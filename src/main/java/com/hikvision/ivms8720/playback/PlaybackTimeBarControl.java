/*
 * Connects the TimeBar widget to playback of the current window. A time picked on the bar restarts
 * that window's playback from the picked moment, clamped to the start of its recordings, and is
 * rejected past their end. Moving the bar and OSD time reports from the playback engine both write
 * into one shared Date, which is then passed to the bar and the top layout. OSD updates move the
 * bar only for the current window, while it is PLAYING and the user is not touching the bar. The
 * calendar button is shown only when the showCalendar flag was set and the screen is not
 * fullscreen.
 */
package com.hikvision.ivms8720.playback;

import android.view.View;
import android.widget.FrameLayout;

import com.framework.utils.DayRange;
import com.framework.utils.TimeUtil;
import com.framework.utils.ToastUtil;
import com.framework.widget.PlayWindow;
import com.framework.widget.TimeBar;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;
import com.hikvision.ivms8720.live.base.BaseChannel;
import com.hikvision.ivms8720.playback.bean.RecordSegment;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PlaybackTimeBarControl {

    private TimeBar mTimeBar;

    private PlayBackActivity mPalyBackActivity;

    private View viewCalendar;

    private FrameLayout mTimeBarFrameLayout;

    /**
     * One instance is changed in place by onMoveTimeCallback, resetTimeBar and updateTimeBar, then
     * handed to the time bar and the top layout.
     */
    private Date mMiddleLineDate = new Date();

    private TimeBar.TimeBarCallback mTimeBarCallBack;

    private BasePCReceiver.OnOSDTimeListener mOSDTimeListener;

    /**
     * Fixed at construction; reDrawTimeBar checks it each time fullscreen is left.
     */
    private boolean isShowCalendar = false;

    private View.OnClickListener calendarListener;

    /**
     * Passes false, so findViews never makes the calendar view visible.
     */
    public PlaybackTimeBarControl(PlayBackActivity activity, FrameLayout timeBarLayout){
        this(activity, timeBarLayout, false);
    }

    public PlaybackTimeBarControl(PlayBackActivity activity, FrameLayout timeBarLayout, boolean showCalendar) {
        mPalyBackActivity = activity;
        mTimeBarFrameLayout = timeBarLayout;
        isShowCalendar = showCalendar;
        findViews();
        setListeners();
    }

    private void findViews() {
        mTimeBar = (TimeBar) mTimeBarFrameLayout.findViewById(R.id.playback_timebar);
        viewCalendar = mTimeBarFrameLayout.findViewById(R.id.playback_timebar_calendar);
        // Only ever sets the view visible; when the flag is false the view keeps whatever
        // visibility the layout gives it.
        if(isShowCalendar) {
            viewCalendar.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        mTimeBarCallBack = new TimeBar.TimeBarCallback() {
            @Override
            public void onTimePickedCallback(Calendar time) {
            	//目标时间点
                PlayWindow window = mPalyBackActivity.getCurrentWindow();

                // An IDLE window ignores picks; any other window is marked REQUEST_PLAYING until
                // the pick is resolved.
                if (window.getStatus() != PlayWindow.WindowStatus.IDLE) {
                    PlayWindow.WindowStatus oldStatus = window.getStatus();
                    window.setStatus(PlayWindow.WindowStatus.REQUEST_PLAYING);

                    BaseChannel channel = window.getChannel();
                    if (channel != null) {
                        LinkedList<RecordSegment> fileInfoList = channel.getRemoteFileListWithClone();
                        // With no recordings the status goes back to what it was and the method
                        // returns.
                        if (fileInfoList == null || fileInfoList.size() == 0) {
                        	//没有录像记录，直接返回
                            window.setStatus(oldStatus);
                        } else {
                            // The record button is set off for the window before playback
                            // restarts.
                            mPalyBackActivity.getToolbarControl().getRecordControl().setRecordStatus(window, false); //确保录像按钮的状态与之对应
                            // The playable range runs from the first segment's begin to the last
                            // segment's end. With recordings from 08:00 to 10:00, a pick at 07:30
                            // plays from 08:00, 09:15 plays from 09:15, and 10:00 or later shows a
                            // toast and leaves the window PLAYING.
                            long firstFileStart = TimeUtil.parseMillis(fileInfoList.getFirst().getBeginTime());
                            long lastFileEnd = TimeUtil.parseMillis(fileInfoList.getLast().getEndTime());
                            long startFromTime = time.getTimeInMillis();
                            if(startFromTime<firstFileStart){
                            	//目标时间点在录像记录前面，则从第一条记录开始播放
                            	startFromTime = firstFileStart;
                            }else{
                            	//目标时间点在最后一条记录之后，不能播放
                            	if(startFromTime>=lastFileEnd){
                                    ToastUtil.showShortToast(mPalyBackActivity, R.string.kErrorPlaybackNoRecording);
                                    window.setStatus(PlayWindow.WindowStatus.PLAYING);
                                    return;
                            	}
                            }

                            // Restarts with the channel's current audio setting, so audio does not
                            // switch on or off when the user seeks.
                            mPalyBackActivity.getWindowGroupControl().startUnitPlayback(window, startFromTime, window.getChannel().isAudioOpen());
                        }
                    } else {
                        window.setStatus(oldStatus);
                    }
                }
            }

            @Override
            public void onMoveTimeCallback(long time) {
                // Only the displayed middle time changes while the bar moves; no seek happens
                // until onTimePickedCallback.
                mMiddleLineDate.setTime(time);
                mPalyBackActivity.getTopLayoutControl().setMiddleTime(mMiddleLineDate);
            }
        };

        mOSDTimeListener = new BasePCReceiver.OnOSDTimeListener() {
            @Override
            public void onOSDTimerUI(BasePCReceiver receiver) {
                PlayWindow curWindow = mPalyBackActivity.getCurrentWindow();

                // Reports from receivers bound to other surfaces are dropped, so only the current
                // window drives the bar.
                if (receiver.getSurfaceView() == curWindow.getContainer().getSurfaceView()) {
                    // Updates are skipped while a finger is on the bar, so playback time does not
                    // pull the bar away from the user.
                    if (!mTimeBar.getTouchDownFlag() 
                            && curWindow.getStatus() == PlayWindow.WindowStatus.PLAYING) {
                        long time = receiver.getChannel().getCurrentPlaybackTime();
                        updateTimeBar(time);
                    }
                }
            }
        };
        
        mTimeBar.setTimeBarCallback(mTimeBarCallBack);
        // Registers on the shared playback instance, so OSD reports reach this control.
        PlayBusiness.getPlaybackInstance().setOnOSDTimeListener(mOSDTimeListener);
    }

    /**
     * Fullscreen always hides the calendar and uses the landscape background; outside fullscreen
     * the calendar comes back only if isShowCalendar was set.
     */
    public void reDrawTimeBar(boolean full) {
        if (full) {
            mTimeBarFrameLayout.setBackgroundResource(R.drawable.toolbar_landscape_bg);
            viewCalendar.setVisibility(View.GONE);
        } else {
            mTimeBarFrameLayout.setBackgroundResource(R.color.theme_black_dark);
            if(isShowCalendar) {
                viewCalendar.setVisibility(View.VISIBLE);
            }
        }
        mTimeBar.setFullScreen(full);
    }

    public void updateFileInfoList(List<RecordSegment> restoreFileList) {
        mTimeBar.setFileInfoList(restoreFileList);
    }

    public void resetTimeBar() {
        // Moves the middle line to the first value returned by DayRange.getDayBounds() and shows
        // that time on both the bar and the top layout.
        mMiddleLineDate.setTime(DayRange.getDayBounds()[0].getTimeInMillis());
        mTimeBar.resetTime(mMiddleLineDate);
        mPalyBackActivity.getTopLayoutControl().setMiddleTime(mMiddleLineDate);
    }

    public void updateTimeBar(long time) {
            mMiddleLineDate.setTime(time);
            mTimeBar.setCurrentTime(mMiddleLineDate);
            mPalyBackActivity.getTopLayoutControl().setMiddleTime(mMiddleLineDate);
    }

    public View.OnClickListener getOnCalendarClickListener() {
        return this.calendarListener;
    }

    /**
     * The listener is stored even when the calendar view is null, so the getter still returns it.
     */
    public void setOnCalendarClickListener(View.OnClickListener listener)   {
        this.calendarListener = listener;
        if (viewCalendar != null) {
            viewCalendar.setOnClickListener(this.calendarListener);
        }
    }

}
