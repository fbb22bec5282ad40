/*
 * Runs playback of a message's linked recording in a group of play windows. The constructor reads
 * the record from the launching intent, builds one PlayWindow per child container of the window
 * group, sets window mode 1 and attaches the listeners. startUnitPlayback builds a channel that
 * spans the record's calendar day. It then either opens playback at once from cached segment data
 * in TempData, or first fetches the device through VideoResourceBusiness and opens playback in
 * that callback. One status listener, registered on the shared playback PlayBusiness instance,
 * maps start, stop, finish and exception events back to a window by surface view, then updates
 * that window's overlays, the time bar and the toolbar.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import com.framework.utils.DayRange;
import com.framework.utils.PointMath;
import com.framework.widget.ChannelActionListener;
import com.framework.widget.PlayItemContainer;
import com.framework.widget.PlayWindow;
import com.framework.widget.PlayWindow.WindowSelectListener;
import com.framework.widget.PlayWindow.WindowStatus;
import com.framework.widget.PlayWindow.ZoomLevel;
import com.framework.widget.Toolbar;
import com.framework.widget.Toolbar.ItemType;
import com.framework.widget.WindowGroup;
import com.framework.widget.WindowGroup.LongClickListener;
import com.framework.widget.WindowGroup.PageChangeListener;
import com.framework.widget.WindowGroup.SingleClickListener;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver;
import com.hikvision.ivms8720.common.component.play.IPlayBusiness;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.live.WindowGroupControl;
import com.hikvision.ivms8720.live.base.BaseChannel;
import com.hikvision.ivms8720.live.base.BaseDevice;
import com.hikvision.ivms8720.live.base.LocalChannel;
import com.hikvision.ivms8720.live.base.LocalVideo;
import com.hikvision.ivms8720.live.business.CameraInfo;
import com.hikvision.ivms8720.live.business.VideoResourceBusiness;
import com.hikvision.ivms8720.msgcentre.bean.ChainRecord;
import com.hikvision.ivms8720.playback.bean.RecordSegment;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Fills the inherited mWindowGroup, mWindowStructList, mWindowViewMode and mDeleteImageView fields
 * declared in WindowGroupControl.
 */
public class MsgPlaybackWindowGroupControl extends WindowGroupControl
{

    /**
     * Owning activity; every side effect outside the windows (time bar, toolbar, landscape bar,
     * screen-on and lock state) goes through it.
     */
    private MsgPlayBackActivity mPalyBackActivity;

    /**
     * Built in setListeners and set on the shared PlayBusiness playback instance, which reports
     * start, stop, finish and exception events for every window through it.
     */
    private IPlayBusiness.OnPlayStatusListener mOnWindowListener;

    private View mWindowGroupLayout;

    /**
     * Read from the intent extra "ext_chainrecord"; it stays null when the extra is absent, and
     * then the system code and camera id given to VideoResourceBusiness are empty strings.
     */
    private ChainRecord mChainRecord;

    private VideoResourceBusiness mVideoResourceBusiness;

    /**
     * Storage position sent with each device fetch; it starts as the record's storage type and is
     * then overwritten with the record position of the fetched device or camera info.
     */
    private String mRecordPos;

    /**
     * Record guid, sent together with mRecordPos in the message playback device request.
     */
    private String mGuid;

    public MsgPlaybackWindowGroupControl(MsgPlayBackActivity palyBackActivity, View windowGroupLayout)
    {
        super(false);

        mPalyBackActivity = palyBackActivity;

        Intent intent = mPalyBackActivity.getIntent();
        // Read before VideoResourceBusiness is created, because that object is built from the
        // record's system code and camera id.
        mChainRecord = (ChainRecord) intent.getSerializableExtra("ext_chainrecord");
        String sysCode = "";
        String cameraID = "";
        if (null != mChainRecord)
        {
            sysCode = mChainRecord.getSysCode();
            cameraID = mChainRecord.getCameraID();
            mRecordPos = mChainRecord.getStorageType();
            mGuid = mChainRecord.getGuid();
        }

        mVideoResourceBusiness =
            new VideoResourceBusiness(sysCode, cameraID, mPalyBackActivity);

        mWindowGroupLayout = windowGroupLayout;
        // initLayout assigns mWindowGroup, so it has to run before the window mode is set on the
        // group below.
        initLayout();

        // Both the current and last mode are set to 1, so reMeasureWindows reads the same value
        // back from the group.
        mWindowViewMode = 1;
        mWindowGroup.setWindowMode(mWindowViewMode);
        mWindowGroup.setLastWindowMode(mWindowViewMode);

        reMeasureWindows();
        // setListeners walks mWindowStructList, so it must come after initLayout has filled that
        // list.
        setListeners();
    }

    /**
     * Copies the group's current mode into the cached field first, so measureWindows and the
     * inherited code agree on the layout being measured.
     */
    public void reMeasureWindows()
    {
        mWindowViewMode = mWindowGroup.getWindowMode();

        measureWindows(mWindowGroup, mWindowStructList);
    }

    private void initLayout()
    {
        mWindowGroup = (WindowGroup) mWindowGroupLayout.findViewById(R.id.playback_window_group);
        // Paging by scroll is turned off, which is why the page change listener below can stay
        // empty.
        mWindowGroup.setAllowScorll(false);

        // Cleared first, so a repeated call does not append a second set of windows for the same
        // children.
        mWindowStructList.clear();
        PlayWindow windowStruct;
        // Windows are added in child order, so a window's list index equals the serial set below;
        // index 0 is the only window startOrStopPlayback starts.
        for (int i = 0; i < mWindowGroup.getChildCount(); i++)
        {
            PlayItemContainer container = (PlayItemContainer) mWindowGroup.getChildAt(i);
            container.initViews();
            windowStruct = new PlayWindow(container);
            windowStruct.getContainer().setVisibility(View.VISIBLE);
            mWindowStructList.add(windowStruct);

            // Only the first container gets the selected look at creation.
            if (i == 0)
            {
                container.getWindowLayout().setViewSelected(true);
            }
            windowStruct.getContainer().setWindowSerial(i);
            // Every window starts without a playing channel. openPlayback and onStartFinishUI set
            // this flag true, and onStopFinishUI sets it back to false.
            windowStruct.getContainer().setHavePlayingChannel(false);

        }

        changeWindowSelectedAction(true, getCurrentWindow());

        // Depends on the activity's top layout control already existing when this constructor
        // runs.
        mDeleteImageView =
            mPalyBackActivity.getTopLayoutControl().getDeleteImageView();
    }

    private void setListeners()
    {
        // All handlers are empty, so long press, drag and double click do nothing on this screen.
        mWindowGroup.setOnWindowLongClickListener(new LongClickListener()
        {

            @Override
            public void onDoubleClick(int motionEvent, PlayItemContainer container, int currentPage,
                int totalPage)
            {
            }

            @Override
            public void onLongPressedMoveY(PlayItemContainer currentArrivedItem,
                PlayItemContainer currentNormalItem)
            {
            }

            @Override
            public void onLongPress(PlayItemContainer currentItem)
            {
            }

            @Override
            public void onLongPressEnd()
            {
            }
        });

        mWindowGroup.setOnCurrentSelectedWindowListener(new SingleClickListener()
        {

            @Override
            public void onWindowSingleClick()
            {
                mPalyBackActivity.showOrHideLandscapeBar();
            }
        });

        for (final PlayWindow windowStruct : mWindowStructList)
        {
            // onSingleTapConfirmed fires only when the tap cannot become a double tap, so a double
            // tap does not toggle the landscape bar twice.
            windowStruct.getContainer().getSurfaceView().setGestureDetector(new GestureDetector(
                new SimpleOnGestureListener()
                { // 实时监听手势

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e)
                {
                    mPalyBackActivity.showOrHideLandscapeBar();
                    return super.onSingleTapConfirmed(e);
                }
            }));
        }

        mWindowGroup.setOnPageChangeListener(new PageChangeListener()
        {
            @Override
            public void onPageChange(int currentPage, int currenPagetWindowsCount)
            {
            }
        });

        for (final PlayWindow windowStruct : mWindowStructList)
        {
            // On selection the window is recoloured. If the window is busy, the time bar gets its
            // segment list and playback time; if it is idle, the time bar is reset. The toolbar
            // then follows the selected window.
            windowStruct.setWindowSelectListener(new WindowSelectListener()
            {

                @Override
                public void onWindowSelected(PlayWindow window, boolean isSelected)
                {
                    changeWindowSelectedAction(isSelected, window);

                    if (isSelected)
                    {
                        if (window.getStatus() != WindowStatus.IDLE)
                        {
                            BaseChannel channel = window.getChannel();
                            if (null == channel)
                            {
                                // This return skips the toolbar update, so a busy window with no
                                // channel leaves the toolbar as it was.
                                return;
                            }

                            LinkedList<RecordSegment> fileList =
                                channel.getRemoteFileListWithClone();
                            mPalyBackActivity.getTimeBarControl().updateFileInfoList(fileList);

                            long currentTime = channel.getCurrentPlaybackTime();

                            //没有播放时间时取当天的起始时间
                            if (0 == currentTime)
                            {
                                Calendar[] cal = DayRange.getDayBounds();
                                currentTime = cal[0].getTimeInMillis();
                            }

                            mPalyBackActivity.getTimeBarControl().updateTimeBar(currentTime);

                        }
                        else
                        {
                            mPalyBackActivity.getTimeBarControl().resetTimeBar();
                        }

                        mPalyBackActivity.getToolbarControl().updateToolbarState(window);
                    }
                }
            });
            // A refresh restarts playback in the same window. startUnitPlayback builds a new
            // channel, so only the current time and the audio flag carry over from the old one.
            windowStruct.setChannelActionListener(new ChannelActionListener()
            {
                @Override
                public void onRefresh(PlayWindow window)
                {
                    startUnitPlayback(window, window.getChannel().getCurrentPlaybackTime(),
                        window.getChannel().isAudioOpen());
                }

                @Override
                public void openSingleChannel(PlayWindow window)
                {
                    mPalyBackActivity.setIsOpenChannelList(true);
                    // The window is reselected by its serial, which initLayout set equal to its
                    // list index.
                    resetSelectedWindow(window.getContainer().getWindowSerial());
                }
            });
        }

        mOnWindowListener = new IPlayBusiness.OnPlayStatusListener()
        {

            @Override
            public void onStartFinishUI(boolean success, int errorResID, BasePCReceiver receiver)
            {
                // Events whose surface view matches none of these windows are ignored.
                PlayWindow window = getWindowStructByReceiver(receiver);
                if (null == window)
                {
                    return;
                }

                // These overlay changes apply to both outcomes; the progress bar and add-channel
                // icon are hidden, and the zoom is reset before the branch.
                window.getContainer().getProgressBar().setVisibility(View.GONE);
                window.getContainer().getAddChannelImageView().setVisibility(View.GONE);
                window.getContainer().setHavePlayingChannel(true);
                window.setRatio(ZoomLevel.ONE);

                BaseChannel channel = receiver.getChannel();
                if (success)
                {
                    // On success the screen is kept on and the lock is cancelled, so the display
                    // stays awake while playing.
                    mPalyBackActivity.keepScreenOn();
                    mPalyBackActivity.cancelLockScreen();

                    window.setStatus(WindowStatus.PLAYING);
                    window.getContainer().getRefreshImageView().setVisibility(View.GONE);
                    PointMath
                        .showWindowInfoWithResString(window, receiver.getDevice().getName(), R.string.kPlayback, false);

                    if(window.getRatio() != ZoomLevel.ONE){
                        mPalyBackActivity.getToolbarControl().getSpeedControl().chanageSpeedAction(window, ZoomLevel.ONE, window.getRatio());
                    }
                }
                else
                {
                    // On failure the surface is hidden and the refresh icon is shown, so the user
                    // can retry through onRefresh.
                    window.setStatus(WindowStatus.PLAY_FAIL);
                    window.getContainer().getSurfaceView().setVisibility(View.INVISIBLE);
                    window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
                    PointMath
                        .showWindowError(window, receiver.getDevice().getName(), errorResID, false);

                    // Sends the same broadcast action as the stop and exception paths.
                    MyApplication.getInstance().sendBroadcast(
                        new Intent("com.hikvi.ivms8700.playback_toolbar_unable"));

                    // Clearing the time means a later refresh passes 0 as playTime. For example,
                    // the cached branch of startUnitPlayback then starts at the record's start
                    // time, not at a failed search position.
                    if (receiver.isSearchFile())
                    {
                        window.getChannel().setCurrentPlaybackTime(0);
                        window.setRatio(ZoomLevel.ONE);
                    }
                }

                // Only the selected window drives the time bar and toolbar; the match is by
                // surface view identity.
                if (receiver.getSurfaceView() == getCurrentWindow().getContainer().getSurfaceView())
                {
                    LinkedList<RecordSegment> fileList = channel.getRemoteFileListWithClone();
                    mPalyBackActivity.getTimeBarControl().updateFileInfoList(fileList);

                    mPalyBackActivity.getToolbarControl().updateToolbarState(window);
                }

            }

            @Override
            public void onStopFinishUI(BasePCReceiver receiver)
            {
                // Checked before this window's status is set to IDLE below.
                if (!isHaveWindowPlaying())
                {
                    mPalyBackActivity.cancleKeepScreenOn();
                }

                PlayWindow window = getWindowStructByReceiver(receiver);
                if (null == window)
                {
                    return;
                }

                // Returns the window to its empty state: idle status, zoom one, add-channel icon
                // shown, other overlays hidden and info text cleared.
                window.setStatus(WindowStatus.IDLE);
                window.setRatio(ZoomLevel.ONE);
                window.getContainer().setHavePlayingChannel(false);

                window.getContainer().getSurfaceView().setVisibility(View.INVISIBLE);
                window.getContainer().getAddChannelImageView().setVisibility(View.VISIBLE);
                window.getContainer().getRefreshImageView().setVisibility(View.GONE);
                window.getContainer().getProgressBar().setVisibility(View.GONE);

                window.getContainer().getWindowInfoText().setText("");
                window.getContainer().setRecordFrameVisible(false);
                MyApplication.getInstance().sendBroadcast(
                    new Intent("com.hikvi.ivms8700.playback_toolbar_unable"));

                // The time bar is reset only when the stopped window is the selected one.
                if (receiver.getSurfaceView() == getCurrentWindow().getContainer()
                    .getSurfaceView())
                {
                    mPalyBackActivity.getTimeBarControl().resetTimeBar();
                    mPalyBackActivity.getToolbarControl().updateToolbarState(window);
                }
            }

            @Override
            public void onReStartUI(BasePCReceiver receiver)
            {
            }

            // Finishing only changes the info text; the window's status and overlays stay as they
            // were.
            @Override
            public void onPlayFinishedUI(BasePCReceiver receiver)
            {
                PlayWindow window = getWindowStructByReceiver(receiver);
                if (null == window)
                {
                    return;
                }
                else
                {

                    PointMath.showWindowInfoWithResString(window, receiver.getDevice().getName(),
                        R.string.kPlaybackFinished, false);
                }
            }

            // Handled like a start failure, but with the fixed error code 5301 and without
            // clearing the playback time.
            @Override
            public void onPlayExceptionUI(BasePCReceiver receiver)
            {
                PlayWindow window = getWindowStructByReceiver(receiver);
                if (null == window)
                {
                    return;
                }

                window.setStatus(WindowStatus.PLAY_FAIL);
                window.setRatio(ZoomLevel.ONE);
                window.getContainer().getSurfaceView().setVisibility(View.INVISIBLE);
                window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
                PointMath.showWindowError(window, receiver.getDevice().getName(),
                    5301, false);

                MyApplication.getInstance().sendBroadcast(
                    new Intent("com.hikvi.ivms8700.playback_toolbar_unable"));

                if (receiver.getSurfaceView() == getCurrentWindow().getContainer()
                    .getSurfaceView())
                {
                    mPalyBackActivity.getToolbarControl().updateToolbarState(window);
                }
            }
        };

        PlayBusiness.getPlaybackInstance().setOnPlayStatusListener(mOnWindowListener);
    }

    /**
     * Switches between black and the app's common background colour.
     */
    public void setWindowGroupBg(boolean isBlack)
    {
        if (isBlack)
        {
            mWindowGroup.setBackgroundColor(Color.BLACK);
        }
        else
        {
            mWindowGroup.setBackgroundColor(mPalyBackActivity.getResources().getColor(
                R.color.bg_common_color));
        }
    }

    /**
     * Linear search by surface view identity; returns the first match, or null when no window owns
     * the receiver's surface.
     */
    public PlayWindow getWindowStructByReceiver(BasePCReceiver receiver)
    {
        PlayWindow window = null;
        for (PlayWindow windowStruct : mWindowStructList)
        {
            if (windowStruct.getContainer().getSurfaceView() == receiver.getSurfaceView())
            {
                window = windowStruct;
                break;
            }
        }
        return window;
    }

    /**
     * Recolours both the surface background and the info text of one window; selected and
     * unselected each use their own pair of colour resources.
     */
    public void changeWindowSelectedAction(boolean isSelected, PlayWindow windowStruct)
    {
        int bgColor = 0;
        int textColor = 0;
        if (isSelected)
        {
            bgColor = mPalyBackActivity.getResources().getColor(R.color.window_selected_bg);
            textColor = mPalyBackActivity.getResources().getColor(R.color.window_tv_selected_bg);

            windowStruct.getContainer().getWindowSurfaceViewBG().setBackgroundColor(bgColor);
            windowStruct.getContainer().getWindowInfoText().setBackgroundColor(textColor);
        }
        else
        {
            bgColor = mPalyBackActivity.getResources().getColor(R.color.window_unselected_bg);
            textColor = mPalyBackActivity.getResources().getColor(R.color.window_tv_bg);

            windowStruct.getContainer().getWindowSurfaceViewBG().setBackgroundColor(bgColor);
            windowStruct.getContainer().getWindowInfoText().setBackgroundColor(textColor);
        }
    }

    /**
     * true starts playback; false stops all windows but keeps their file lists and times, because
     * false is passed on.
     */
    public void playbackVisiableAction(boolean isOnCrateView)
    {
        if (isOnCrateView)
        {
            startOrStopPlayback();
        }
        else
        {
            stopAllPlayback(false);
        }
    }

    public void startOrStopPlayback()
    {
        //只开启第1个窗口
        int windowCount = 1;
        for (int i = 0; i < windowCount; i++)
        {
            PlayWindow window = mWindowStructList.get(i);
            // Playback starts at time 0, and startUnitPlayback reads the window's existing channel
            // for the audio flag (none on the first start).
            startUnitPlayback(window, 0, window.getChannel() != null && window.getChannel().isAudioOpen());
        }
    }

    /**
     * Every call replaces the window's channel with a new LocalChannel that spans the record's
     * calendar day. Playback then opens either at once from cached data or after an asynchronous
     * device fetch. playTime is used only in the cached branch.
     */
    public void startUnitPlayback(final PlayWindow window, long playTime, final boolean isAudioOpen)
    {
        if (null == window)
        {
            return;
        }

        // Requires mChainRecord to be non-null; its start time sets the day bounds and the
        // channel's current time.
        final long startTime = mChainRecord.getStartTime();
        final BaseChannel channel =
            new LocalChannel(1, "1", 1, 1, true);

        window.setRatio(ZoomLevel.ONE);

        Calendar newPlayBackTime = Calendar.getInstance();
        newPlayBackTime.setTimeInMillis(startTime);
        final Calendar startCal = Calendar.getInstance();
        // For a record starting at 14:30, the bounds become 00:00:00 and 23:59:59 of that same
        // day. Calendar.set leaves the milliseconds at the current instant's value.
        startCal.set(newPlayBackTime.get(Calendar.YEAR), newPlayBackTime.get(Calendar.MONTH),
            newPlayBackTime.get(Calendar.DATE), 0, 0, 0);
        final Calendar endCal = Calendar.getInstance();
        endCal.set(newPlayBackTime.get(Calendar.YEAR), newPlayBackTime.get(Calendar.MONTH),
            newPlayBackTime.get(Calendar.DATE), 23, 59, 59);

        channel.setPlaybackStartTime(startCal);
        channel.setPlaybackEndTime(endCal);
        // The current time is always the record start here, whatever playTime is.
        channel.setCurrentPlaybackTime(startTime);
        window.setChannel(channel);

        final PlayItemContainer container = window.getContainer();

        container.getProgressBar().setVisibility(View.VISIBLE);
        container.getAddChannelImageView().setVisibility(View.GONE);
        container.getRefreshImageView().setVisibility(View.GONE);

        //显示正在开启回放
        PointMath.showWindowInfoWithResString(window, "", R.string.kStartingPlayback, false);

        // stopAllPlayback clears this cached device, so after a stop the fetch branch runs.
        LocalVideo device = mVideoResourceBusiness.getPlayBackVideo();

        // The immediate path needs a cached device and a non-empty cached segment list; otherwise
        // the device and records are fetched.
        if(device != null 
                && TempData.getIns().getRecordInfo() != null 
                && TempData.getIns().getRecordInfo().getSegmentList().size()>0){
            window.setDevice(device);
            //已经有数据则不需要再次调用获取列表信息的接口了
            boolean isNeedGetRecordList = true;
            LinkedList<RecordSegment> list = channel.getRemoteFileListWithClone();
            if (list == null || list.size() <= 0) { isNeedGetRecordList = true; }
            else { isNeedGetRecordList = false; }

            // Takes the record position from the cached device, so the next fetch uses it.
            mRecordPos = device.getRecordPos();

            channel.addRemoteFileList(TempData.getIns().getRecordInfo().getSegmentList());
            channel.setIsAudioOpen(isAudioOpen);
            // This branch starts at the playTime given by the caller, or at the record's start
            // time when that is 0. The callback branch below always starts at the record's start
            // time.
            openPlayback(window, device, channel, 0 == playTime ? startTime : playTime,
                channel.getPlaybackEndTime(), isNeedGetRecordList);
        }else{
            // Fetches the playback device for the record's day with the guid and current storage
            // position; the result arrives through the callback below.
            mVideoResourceBusiness.getMsgPlayBackVideo(startCal, endCal, null,mGuid,mRecordPos);
            mVideoResourceBusiness.setDeviceNetGetCallBack(new VideoResourceBusiness.IDeviceNetGetCallBack() {
                @Override
                public void onSuccess(LocalVideo device) {
                    // A null device shows error 5609 and the refresh icon instead of starting
                    // playback.
                    if(device == null){
                        container.getProgressBar().setVisibility(View.GONE);
                        container.getAddChannelImageView().setVisibility(View.GONE);
                        container.getRefreshImageView().setVisibility(View.VISIBLE);
                        PointMath.showWindowError(window, "", 5609, false);
                    }
                    else{
                        mRecordPos  = device.getRecordPos();
                        window.setDevice(device);

                        // With segments, playback opens at the record start time and always asks
                        // for the record list.
                        if(TempData.getIns().getRecordInfo() != null
                                && TempData.getIns().getRecordInfo().getSegmentList() != null
                                && TempData.getIns().getRecordInfo().getSegmentList().size()>0){
                            channel.addRemoteFileList(TempData.getIns().getRecordInfo().getSegmentList());
                            channel.setIsAudioOpen(isAudioOpen);
                            openPlayback(window, device, channel, startTime, channel.getPlaybackEndTime(), true);
                        }else{
                            container.getProgressBar().setVisibility(View.GONE);
                            container.getAddChannelImageView().setVisibility(View.GONE);
                            container.getRefreshImageView().setVisibility(View.VISIBLE);
                            // A device with no segments shows error 5300 under the device name.
                            PointMath.showWindowError(window, device.getName(), 5300, false);
                        }
                    }

                }

                @Override
                public void onFail() {
                    // On failure the storage position still comes from the camera info when it
                    // exists, and the error shown is the last one recorded by ErrorsManager.
                    CameraInfo out = mVideoResourceBusiness.getCameraInfo();
                    if (out != null) { mRecordPos = out.getRecordPos(); }

                    container.getProgressBar().setVisibility(View.GONE);
                    container.getAddChannelImageView().setVisibility(View.GONE);
                    container.getRefreshImageView().setVisibility(View.VISIBLE);
                    PointMath.showWindowError(window,"", ErrorsManager.getInstance().getLastError(), false);
                }

            });

        }
    }

    public String getRecordPos()
    {
        return mRecordPos;
    }

    /**
     * Marks the window as requesting playback, shows the progress bar and visible surface, clears
     * the recording indicator, converts the millisecond bounds to Calendars, and asks PlayBusiness
     * to start. Only a LocalChannel is handed to startPlayback, and startUnitPlayback always
     * passes one.
     */
    private void openPlayback(PlayWindow window, BaseDevice device, BaseChannel channel, long startTime,
        long endTime, boolean isNeedGetRecordList)
    {
        window.setStatus(WindowStatus.REQUEST_PLAYING);
        window.getContainer().setHavePlayingChannel(true);

        final PlayItemContainer container = window.getContainer();
        container.getProgressBar().setVisibility(View.VISIBLE);
        container.getAddChannelImageView().setVisibility(View.GONE);
        container.getRefreshImageView().setVisibility(View.GONE);
        container.getSurfaceView().setVisibility(View.VISIBLE);
        // The surface format is set to transparent before playback is handed to it.
        container.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);

        mPalyBackActivity.getToolbarControl().getRecordControl().setRecordStatus(window, false);
        String name = "";
        if (device != null)
        {
            name = device.getName();
        }

        PointMath.showWindowInfoWithResString(window, name, R.string.kStartingPlayback, false);

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);
        if (channel instanceof LocalChannel)
        {
            LocalChannel lc = (LocalChannel) channel;
	        PlayBusiness.getPlaybackInstance().startPlayback(container.getSurfaceView(), device,
	            lc, startCal, endCal, isNeedGetRecordList);
        }

    }

    /**
     * Skips idle windows and stops the rest. It then drops the cached playback device, so the next
     * start fetches it again.
     */
    public void stopAllPlayback(boolean isNeedResetChannelInfo)
    {
        for (PlayWindow window : mWindowStructList)
        {
            if (window.getStatus() == WindowStatus.IDLE)
            {
                continue;
            }
            else
            {
                stopUnitPlayback(window, isNeedResetChannelInfo);
            }
        }

        if (mVideoResourceBusiness != null)
        {
            mVideoResourceBusiness.setPlayBackVideo(null);
        }

    }

    private void stopUnitPlayback(PlayWindow window, boolean isNeedResetChannelInfo)
    {
        Toolbar toolbar = mPalyBackActivity.getToolbarControl().getToolbar();
        // An active enlarge view is closed on this window's surface before the stream stops.
        if (toolbar.isItemSelected(ItemType.ENLARGE))
        {
            mPalyBackActivity.getToolbarControl().getEnlageControl().closeEnlarge(
                window.getContainer().getSurfaceView());
        }

        PlayBusiness.getPlaybackInstance().stop(window.getContainer().getSurfaceView(),
            isNeedResetChannelInfo);

        // Clearing the file list and time needs the window to have a channel; the zoom goes back
        // to one as well.
        if (isNeedResetChannelInfo)
        {
            window.getChannel().clearRemoteFileList();
            window.getChannel().setCurrentPlaybackTime(0);
            window.setRatio(ZoomLevel.ONE);
        }

        // The window ends idle with the refresh icon visible, so onRefresh can restart it.
        window.setStatus(WindowStatus.IDLE);

        window.getContainer().getProgressBar().setVisibility(View.GONE);
        window.getContainer().getAddChannelImageView().setVisibility(View.GONE);
        window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
    }

    /**
     * Pauses or resumes only windows in PLAYING state, going through the list returned by the
     * activity's window group control.
     */
    public void pauseOrResumeByScreenOrientaionChanged(boolean isOnPause)
    {
        for (PlayWindow window : mPalyBackActivity.getWindowGroupControl().getWindowStructList())
        {
            if (window.getStatus() == WindowStatus.PLAYING)
            {
                if (isOnPause)
                {
                    PlayBusiness.getPlaybackInstance().pause(
                        window.getContainer().getSurfaceView());
                }
                else
                {
                    PlayBusiness.getPlaybackInstance().resume(
                        window.getContainer().getSurfaceView());
                }
            }
        }
    }

}
