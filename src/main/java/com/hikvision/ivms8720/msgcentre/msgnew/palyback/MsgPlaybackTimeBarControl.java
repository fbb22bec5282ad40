/*
 * Binds the playback time bar to the current play window in both directions. When the user picks a
 * time, the callback bounds it by the window's record segments and asks the window group to
 * restart playback there, while dragging only moves the middle time shown in the top layout. In
 * the other direction an OSD time listener on the shared playback instance moves the bar as video
 * plays, but only for the current window's surface, only while PLAYING and not while the bar is
 * touched. One Date, mMiddleLineDate, is reused by every update and handed to both the time bar
 * and the top layout.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import android.widget.FrameLayout;

import com.framework.utils.DayRange;
import com.framework.utils.TimeUtil;
import com.framework.utils.ToastUtil;
import com.framework.widget.PlayWindow;
import com.framework.widget.PlayWindow.WindowStatus;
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

/**
 * 时间轴管理 
 *
 */
public class MsgPlaybackTimeBarControl {

    private MsgPlayBackActivity mPalyBackActivity;
    
    private FrameLayout mTimeBarFrameLayout;
    
    private TimeBar mTimeBar;
    
    /** 中间时间 **/
    private Date mMiddleLineDate = new Date();
    
    
    /**
     * findViews must run before setListeners, which hands the callback to mTimeBar.
     */
    public MsgPlaybackTimeBarControl(MsgPlayBackActivity activity ,FrameLayout framelayout){
        mPalyBackActivity = activity;
        mTimeBarFrameLayout = framelayout;
        
        findViews();
        setListeners();
    }
    
    private void findViews(){
        mTimeBar = (TimeBar) mTimeBarFrameLayout.findViewById(R.id.playback_timebar);
    }
    
    private void setListeners(){
        /** 时间轴选择回调 **/
        mTimeBarCallBack = new TimeBar.Callback() {
            
            @Override
            public void onTimePickedCallback(Calendar c) {
                PlayWindow mCurWindow = mPalyBackActivity.getCurrentWindow();
                // Picks on an idle window are ignored and its status is left untouched.
                if (mCurWindow.getStatus() == WindowStatus.IDLE) {
                    return;
                }
                // The window is marked REQUEST_PLAYING before the seek; if there is no channel or
                // no record segment it goes back to its earlier status.
                WindowStatus oldStatus = mCurWindow.getStatus();
                mCurWindow.setStatus(WindowStatus.REQUEST_PLAYING);
                BaseChannel mRecordChannel = mCurWindow.getChannel();
                if (mRecordChannel != null) {
                    // The playable range runs from the first segment's begin to the last segment's
                    // end; gaps between segments are not checked here.
                    LinkedList<RecordSegment> fileList = mRecordChannel.getRemoteFileListWithClone();
                    if (fileList != null && fileList.size() != 0) {
                        mPalyBackActivity.getToolbarControl().getRecordControl().setRecordStatus(mCurWindow, false);// 防止点击时间轴还在录像
                        long playbackStartTime = TimeUtil.parseMillis(fileList.getFirst().getBeginTime());
                        Date a = new Date(playbackStartTime);
                        System.out.println(a.toLocaleString());
                        long playbackEndTime = TimeUtil.parseMillis(fileList.getLast().getEndTime());
                        long currentTime = c.getTimeInMillis();
                        // An early pick is moved forward, e.g. a pick of 08:00 with the first
                        // segment starting at 09:00 plays from 09:00; a pick at or after the last
                        // segment's end shows a toast instead.
                        if (currentTime < playbackStartTime) {
                            // // 点击时间早于第一段起始时间
                            currentTime = playbackStartTime;
                        } else if (currentTime >= playbackEndTime) {
                            ToastUtil.showShortToast(mPalyBackActivity, R.string.kErrorPlaybackNoRecording);
                            // This path always sets PLAYING, not the saved oldStatus.
                            mCurWindow.setStatus(WindowStatus.PLAYING);
                            return;
                        }
                        // The window stays REQUEST_PLAYING and the window group restarts playback
                        // at the chosen time, keeping the channel's audio setting.
                        mPalyBackActivity.getWindowGroupControl().startUnitPlayback(mCurWindow, currentTime, mCurWindow.getChannel().isAudioOpen());
                        return;
                    }
                }
                // Reached only when there is no channel or no record segment.
                mCurWindow.setStatus(oldStatus);
            }
            
            @Override
            public void onMoveTimeCallback(long time) {
                // Dragging updates only the displayed time; playback moves only once a time is
                // picked.
                mMiddleLineDate.setTime(time);
                mPalyBackActivity.getTopLayoutControl().setMiddleTime(mMiddleLineDate);
            }
        };
        
        /**
         * 监听播放时间.随着视频的播放，时间轴在不停的移动
         */
        mOSDTimeListener = new BasePCReceiver.OnOSDTimeListener() {

            @Override
            public void onOSDTimerUI(BasePCReceiver receiver) {
                // 回放触摸时间轴的时候屏蔽更新时间轴
                // 屏蔽非当前播放window的时间播放
                PlayWindow mCurWindow = mPalyBackActivity.getCurrentWindow();
                // Updates come from every receiver, so the surface check keeps other windows from
                // moving the bar, and the touch check keeps playback from fighting a drag.
                if (receiver.getSurfaceView() == mCurWindow.getContainer().getSurfaceView() && 
                    !mTimeBar.getTouchDownFlag() && 
                    mCurWindow.getStatus() == WindowStatus.PLAYING) {
                    long playbackTime = receiver.getChannel().getCurrentPlaybackTime();
                    updateTimeBar(playbackTime);
                }
            }
        };
        
        // The OSD listener is set on the shared playback instance rather than on this window.
        mTimeBar.setTimeBarCallback(mTimeBarCallBack);
        //设置OSD时间监听
        PlayBusiness.getPlaybackInstance().setOnOSDTimeListener(mOSDTimeListener);
    }

    /**
     * Both fields are assigned in setListeners during construction.
     */
    private TimeBar.Callback mTimeBarCallBack;
    private BasePCReceiver.OnOSDTimeListener mOSDTimeListener;
    
    /**
     * 重绘timebar
     */
    public void reDrawTimeBar(boolean landscape) 
    {
        // The frame background is swapped per orientation before the bar itself redraws.
        if (landscape) {
            mTimeBarFrameLayout.setBackgroundResource(R.drawable.toolbar_landscape_bg);
        }else{
            mTimeBarFrameLayout.setBackgroundResource(R.drawable.list_under_bar);
        }
        mTimeBar.reDraw(landscape);
    }
    
    /**
     * 更新fileInfoList
     */
    public void updateFileInfoList(final List<RecordSegment> fileInfoList) {
        mTimeBar.updateFileInfoList(fileInfoList);
    }
    
    /**
     * 重置时间轴上的时间指示点
     */
    public void resetTimeBar() {
        // Moves the middle time to the first value of DayRange.getDayBounds() and pushes it to the
        // bar through resetCurrentTime and to the top layout.
        mMiddleLineDate.setTime(DayRange.getDayBounds()[0].getTimeInMillis());
        mTimeBar.resetCurrentTime(mMiddleLineDate);
        mPalyBackActivity.getTopLayoutControl().setMiddleTime(mMiddleLineDate);
    }
    
    
    /**
     * 更新中间时间
     * 
     * @param time
     *            milliseconds
     */
    public void updateTimeBar(long time) {
        // Called by the OSD listener with the channel's current playback time in milliseconds.
        mMiddleLineDate.setTime(time);
        mTimeBar.setCurrentTime(mMiddleLineDate);
        mPalyBackActivity.getTopLayoutControl().setMiddleTime(mMiddleLineDate);
    }
    
}
