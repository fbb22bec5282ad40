/*
 * Runs a live-preview screen that plays one camera inside a group of play windows. The constructor
 * reads the chosen Camera from the activity intent and builds a VideoResourceBusiness for it. It
 * then wraps each child container of the agent's window group in a PlayWindow, sets 1x1 mode, lays
 * the windows out and starts playback. Playback goes through the shared PlayBusiness live-view
 * instance: startUnitLive asks the resource business for device info, its callback calls
 * openLivePlay, and the play-status listener from initListeners finds the window whose surface
 * view matches and updates its status and overlays. The inherited mWindowGroup and
 * mWindowStructList are the state every method reads, so initLayout must fill them before
 * listeners are attached or windows are measured.
 */
package com.hikvision.ivms8720.live.control;

import android.graphics.PixelFormat;
import android.view.View;

import com.framework.utils.LogUtil2;
import com.framework.utils.PointMath;
import com.framework.widget.ChannelActionListener;
import com.framework.widget.PlayItemContainer;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.framework.widget.WindowGroup;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.play.BasePCReceiver;
import com.hikvision.ivms8720.common.component.play.IPlayBusiness;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;
import com.hikvision.ivms8720.live.ConstantLive;
import com.hikvision.ivms8720.live.LiveActivity;
import com.hikvision.ivms8720.live.LiveViewAgent;
import com.hikvision.ivms8720.live.WindowGroupControl;
import com.hikvision.ivms8720.live.base.BaseChannel;
import com.hikvision.ivms8720.live.base.BaseDevice;
import com.hikvision.ivms8720.live.base.LocalChannel;
import com.hikvision.ivms8720.live.base.LocalVideo;
import com.hikvision.ivms8720.live.business.VideoResourceBusiness;
import com.hikvision.ivms8720.resource.bean.Camera;

import java.util.ArrayList;

/**
 * 类描述：预览控制类
 */
public class LiveViewControl extends WindowGroupControl {

    /**
     * Written by reCreateWindowSerial: true when the recomputed page count differs from the
     * group's current screen count.
     */
    private boolean isReStart = true;

    public static final String TAG = "LiveViewControl";

    /**
     * Supplies the window group, delete icon and toolbar, and receives page-indicator, mode and
     * selection updates from this control.
     */
    private LiveViewAgent mLiveViewAgent;

    private LiveActivity mLiveActivity;

    /**
     * Set from each device-info success callback, which can set it to null; returned by getDevice.
     */
    private LocalVideo currentDevice;



    /**
     * 类描述：删除预览状态监听接口
     */
    public interface DeleteLiveViewListener
    {
        /**
         * 当删除预览时调用此方法，通知删除的是哪个窗口
         *
         * @param window 被删除的窗口
         */
        public void onDeleteLiveView(PlayWindow window);
    }

    /**
     * Invoked without a null check by stopLivePlay and stopAllLiveWithBG, so
     * setDeleteLiveViewListener must run before either of them.
     */
    private DeleteLiveViewListener mDeleteLiveViewListener;

    /**
     * Created in initListeners, registered with the shared PlayBusiness instance by
     * setOnPlayListener, and unregistered in onDestroy.
     */
    private IPlayBusiness.OnPlayStatusListener mOnWindowListener;

    /**
     * Fetches device info for the camera's sys code and ID; startUnitLive replaces its callback on
     * every call.
     */
    private VideoResourceBusiness mDeviceBusiness;

    /**
     * Only set and read through setCamera/getCamera; the constructor and startUnitLive read the
     * camera from the intent instead.
     */
    private Camera mCamera;

    /**
     * 构造方法
     * 
     * @param liveActivity
     *            预览界面
     * @param liveViewAgent
     *            实况窗口代理
     */
    public LiveViewControl(LiveActivity liveActivity, LiveViewAgent liveViewAgent)
    {
        super(true);
        this.mLiveViewAgent = liveViewAgent;
        this.mLiveActivity = liveActivity;
        // 获取选择的监控点
        String videoSysCode ="";
        String videoID="";
        // Reads the Camera serialized into the launching intent under "Camera"; when it is absent,
        // the sys code and ID stay empty and are still passed to VideoResourceBusiness.
        Camera tempCamera = (Camera)mLiveActivity.getIntent().getSerializableExtra("Camera");
        if (tempCamera != null) {
            videoSysCode = tempCamera.getSysCode();
            videoID = tempCamera.getID();
        }

        mDeviceBusiness = new VideoResourceBusiness(videoSysCode, videoID,this.mLiveActivity);
        // Must run before the mode calls below, because it assigns mWindowGroup and fills
        // mWindowStructList.
        initLayout();
        // 初始默认为1*1宫格
        mWindowGroup.setWindowMode(1);
        // 手动设置最后一次宫格
        mWindowGroup.setLastWindowMode(1);
        // Keeps the agent's mode in step with the group, which now has both current and last mode
        // set to 1.
        mLiveViewAgent.setLiveViewMode(1);
        // 排摆窗口
        mLiveViewAgent.updatePageIndicator(reMeasureLiveWindows(mLiveViewAgent
                .isWaittingResumeStatus()));
        // Runs after initLayout so that every PlayWindow already in the list gets its refresh
        // listener.
        initListeners();
        LogUtil2.logInfo("mWindowGroup.getCurrentPage():" + mWindowGroup.getCurrentPage());
        // Starts window 0 unless the agent is waiting to resume, in which case startLiveView
        // starts nothing.
        startLiveView(mWindowGroup.getCurrentPage());
    }

    /**
     * 重新计算窗口
     * 
     * @param isWaittingResume
     *            是否是activity恢复后
     */
    public int reMeasureLiveWindows(boolean isWaittingResume)
    {
        // Copies the group mode into the inherited mWindowViewMode, which reCreateWindowSerial
        // treats as the grid side (mode 2 gives 2*2=4 windows per page); the page count returned
        // by measureWindows goes to updatePageIndicator.
        mWindowViewMode = mWindowGroup.getWindowMode();
        reCreateWindowSerial(isWaittingResume);
        return measureWindows(mWindowGroup, mWindowStructList);
    }

    public LocalVideo getDevice() {
        return currentDevice;
    }

    /**
     * Binds to the agent's group and wraps each child container in a fresh PlayWindow after
     * resetting it. Only the first window is selected and given serial 0; the others get -1, and
     * none is marked as having a playing channel.
     */
    private void initLayout()
    {
        // Container
        mWindowGroup = mLiveViewAgent.getLiveViewGroup();

        // 删除图标
        mDeleteImageView = mLiveViewAgent.getDeleteImageView();

        // Cleared first so that a repeated call does not append a second set of windows.
        mWindowStructList.clear();
        // Window struct
        int childCount = mWindowGroup.getChildCount();
        LogUtil2.logInfo("mWindowGroup.childCount=" + childCount);
        for (int i = 0; i < childCount; i++)
        {
            // Assumes every child of the group is a PlayItemContainer; any other child type fails
            // the cast.
            PlayItemContainer container = (PlayItemContainer)mWindowGroup
                    .getChildAt(i);
            container.reset();
            PlayWindow windowStruct = new PlayWindow(container);
            windowStruct.getContainer().setVisibility(View.VISIBLE);
            mWindowStructList.add(windowStruct);
            if (i == 0)
            {
                // 默认选中第一个
                ((PlayItemContainer)mWindowGroup.getChildAt(i))
                        .getWindowLayout().setViewSelected(true);
                windowStruct.getContainer().setWindowSerial(0);
            }
            else
            {
                windowStruct.getContainer().setWindowSerial(-1);
            }
            windowStruct.getContainer().setHavePlayingChannel(false);
        }

    }

    /**
     * Works out the page count from the playing window indices, picks the current page, then
     * renumbers every window against that page count.
     */
    private void reCreateWindowSerial(boolean isWaitingResume)
    {
        int lastPageIndex = mWindowGroup.getScreenCount();

        // 正在播放的窗口序号
        ArrayList<Integer> playingWindowList = new ArrayList<Integer>();

        // 新分页数
        int newPageCount = 1;
        // 窗口个数
        int windowSize = 0;
        // Page count is the ceiling of windowSize over windows per page: with the largest playing
        // index 4 in mode 2, windowSize is 5, 5%4=1, so 5/4+1=2 pages; with index 3, 4%4=0 gives 1
        // page; with no playing index, windowSize stays 0 and there is one page.
        if (playingWindowList.size() > 0)
        {
            windowSize = calLargestWindowIndex(playingWindowList);
            windowSize = windowSize + 1;
            newPageCount = windowSize
                    % (mWindowViewMode * mWindowViewMode) == 0 ? windowSize
                    / (mWindowViewMode * mWindowViewMode) : windowSize
                    / (mWindowViewMode * mWindowViewMode) + 1;
        }
        // Compares against getScreenCount read at the start, before any page change below.
        isReStart = newPageCount != lastPageIndex;

        // 设置当前页，如果不够一页抛到第一页上
        if ((getCurrentIndex() >= windowSize)
                && (newPageCount == 1 || newPageCount != lastPageIndex))
        {
            // Chosen when the selected index lies at or past windowSize and there is a single page
            // or the page count changed: the view falls back to page 0.
            mWindowGroup.setCurrentPage(0);
            // 当前选中窗口不在第一页时重新选中第一个窗口
            if (getCurrentIndex() >= mWindowViewMode * mWindowViewMode)
            {
                // If the selection sits beyond the first page, for example index 5 in mode 2 (5 >=
                // 4), it moves to window 0.
                resetSelectedWindow(0);
            }
        }
        else
        {
            // Otherwise the page holding the selection is index divided by windows per page, for
            // example index 5 in mode 2 gives page 1.
            int currentPageIndex = getCurrentIndex()
                    / (mWindowViewMode * mWindowViewMode);
            mWindowGroup.setCurrentPage(currentPageIndex);
        }

        // 重置各窗口的序列号
        PlayWindow windowStruct;
        // Windows inside the page range keep their list index as serial; windows past it get
        // serial -1. Example: mode 2 with 1 page keeps serials 0 to 3 and sets -1 from index 4 on.
        for (int i = 0; i < mWindowStructList.size(); i++)
        {
            windowStruct = mWindowStructList.get(i);
            if (i < mWindowViewMode * mWindowViewMode
                    * newPageCount)
            {
                // Both branches give serial i; only the playing flag differs.
                if (playingWindowList.contains(i))
                {
                    windowStruct.getContainer().setHavePlayingChannel(true);
                    windowStruct.getContainer().setWindowSerial(i);
                }
                else
                {
                    windowStruct.getContainer().setHavePlayingChannel(false);
                    windowStruct.getContainer().setWindowSerial(i);
                }
            }
            else
            {
                // 超出分页的窗口亦需要重置序列号
                windowStruct.getContainer().setHavePlayingChannel(false);
                windowStruct.getContainer().setWindowSerial(-1);
            }
        }
    }




    /**
     * Wires group gestures, page swipes, play-status callbacks, per-window refresh and the record
     * out-of-space callback; all of them look windows up in mWindowStructList.
     */
    private void initListeners()
    {
        mWindowGroup
                .setOnWindowLongClickListener(new WindowGroup.LongClickListener()
                {

                    // 长按开始
                    @Override
                    public void onLongPress(PlayItemContainer container)
                    {
                        // Inherited long-press handling runs first; the idle-container branch
                        // below only hides the landscape bar and delete layout and resets the
                        // delete icon.
                        longPressedStart();
                        if (container.isIdle())
                        {
                            mLiveViewAgent.hideLandscapeBar();
                            // 隐藏删除图标
                            mLiveViewAgent.showDeleteLayout(false);
                            // 删除图标还原
                            mDeleteImageView
                                    .setBackgroundResource(R.drawable.delete_dis);
                        }
                    }

                    // 长按结束
                    @Override
                    public void onLongPressEnd()
                    {
                        // 隐藏删除图标
                        mLiveViewAgent.showDeleteLayout(false);
                        // 计算最后一页，正在播放的窗口
                        mLiveViewAgent.updatePageIndicator(reMeasureLiveWindows(false));
                        // The layout is remeasured with isWaittingResume false before the
                        // inherited end handling, which gets the agent's real resume state.
                        longPressedEnd(mLiveViewAgent.isWaittingResumeStatus());
                    }

                    @Override
                    public void onDoubleClick(int eventFlag,
                            PlayItemContainer windowLayout, int oldViewMode,
                            int newViewMode)
                    {
                        // -1 means toggle: from any mode other than 1, the old mode is saved as
                        // last and mode 1 is applied; from mode 1, the saved last mode comes back.
                        // Example: in mode 3 a double click gives mode 1 with last=3, and the next
                        // one gives mode 3 again.
                        if (newViewMode == -1)
                        {
                            // 双击窗口模式变化
                            if (1 != oldViewMode)
                            {
                                mWindowGroup.setLastWindowMode(oldViewMode);
                                mWindowGroup
                                        .setWindowMode(1);
                                mLiveViewAgent.setLiveViewMode(1);
                            }
                            else
                            {
                                // 再次双击缩回之前的模式
                                mWindowGroup.setWindowMode(mWindowGroup
                                        .getLastWindowMode());
                                mLiveViewAgent
                                        .setLiveViewMode(mWindowGroup
                                                .getLastWindowMode());
                            }
                        }
                        else
                        {
                            // 使用指定的窗口模式
                            mWindowGroup.setWindowMode(newViewMode);
                            // An explicit mode is applied directly and leaves the saved last mode
                            // unchanged; either way, the split button and page layout are then
                            // refreshed.
                            mLiveViewAgent.setLiveViewMode(newViewMode);
                        }

                        // 更新分割按钮状态
                        mLiveViewAgent.updateSplitePageMode();
                        // 重新计算窗口
                        mLiveViewAgent.updatePageIndicator((reMeasureLiveWindows(mLiveViewAgent
                                .isWaittingResumeStatus())));
                    }

                    @Override
                    public void onLongPressedMoveY(
                            PlayItemContainer longPressedWindow,
                            PlayItemContainer orignalWindow)
                    {
                        // 长按开始后拖动
                        longPressedMoveAction(longPressedWindow, orignalWindow);
                    }

                });
        mWindowGroup
                .setOnPageChangeListener(new WindowGroup.PageChangeListener()
                {

                    @Override
                    public void onPageChange(int currentPage, int lastPage)
                    {
                        // 滑动监听
                        mLiveViewAgent.updatePageChangedView(currentPage);
                        // startLiveView returns 1 when it started window 0 and 0 while waiting to
                        // resume, and that count is then used as the index of the window to
                        // select.
                        int serial = startLiveView(currentPage);
                        resetSelectedWindow(serial);
                    }
                });
        // Its windowStruct field is shared by all callbacks and keeps the most recently matched
        // window between calls.
        mOnWindowListener = new IPlayBusiness.OnPlayStatusListener()
        {
            PlayWindow windowStruct = null;

            @Override
            public void onStartFinishUI(boolean success, int errorCode,
                    BasePCReceiver pcReceiver)
            {
                // A window is matched by identity of its container's surface view with the surface
                // the receiver plays on.
                for (PlayWindow window : mWindowStructList)
                {
                    if (window.getContainer().getSurfaceView() == pcReceiver
                            .getSurfaceView())
                    {
                        windowStruct = window;
                        LogUtil2.logInfo("windowStruct=" + windowStruct);
                        break;
                    }
                }
                if (windowStruct != null)
                {
                    windowStruct.getContainer().getProgressBar().setVisibility(
                            View.GONE);
                    windowStruct.getContainer().getAddChannelImageView()
                            .setVisibility(View.GONE);
                    // The playing-channel flag is set before the success check, so it is true
                    // after a failed start as well.
                    windowStruct.getContainer().setHavePlayingChannel(true);
                    if (success)
                    {
                        // 常亮
                        mLiveActivity.keepScreenOn();
                        // On success, keeps the screen awake, marks the window PLAYING, shows the
                        // device name, and notifies the agent with the currently selected window,
                        // which need not be the one that just started.
                        mLiveActivity.cancelLockScreen();
                        windowStruct.setStatus(PlayWindow.WindowStatus.PLAYING);
                        windowStruct.getContainer().getRefreshImageView()
                                .setVisibility(View.GONE);
                        PointMath.showPlayingText(windowStruct, pcReceiver.getDevice().getName());
                        mLiveViewAgent.windowSelectedAction(true,
                                getCurrentWindow());
                    }
                    else
                    {
                        // On failure, marks PLAY_FAIL, shows the device name with the error code,
                        // hides the surface and shows the refresh icon, whose onRefresh restarts
                        // the window.
                        windowStruct
                                .setStatus(PlayWindow.WindowStatus.PLAY_FAIL);
                        LogUtil2.logInfo("name=" + pcReceiver.getDevice().getName() + ",lastErrorCode=" + errorCode);
                        PointMath.showErrorText(windowStruct, pcReceiver.getDevice().getName(), errorCode, false);
                        windowStruct.getContainer().getSurfaceView()
                                .setVisibility(View.INVISIBLE);
                        windowStruct.getContainer().getRefreshImageView()
                                .setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void onStopFinishUI(BasePCReceiver pcReceiver)
            {
                for (PlayWindow window : mWindowStructList)
                {
                    if (window.getContainer().getSurfaceView() == pcReceiver
                            .getSurfaceView())
                    {
                        windowStruct = window;
                        break;
                    }
                }
                if (windowStruct != null)
                {
                    // A finished stop returns the window to IDLE with the add-channel icon shown
                    // and its info text cleared; isAllWindowIdle relies on this status.
                    windowStruct.setStatus(PlayWindow.WindowStatus.IDLE);
                    windowStruct.getContainer().getProgressBar().setVisibility(
                            View.GONE);
                    windowStruct.getContainer().getAddChannelImageView()
                            .setVisibility(View.VISIBLE);
                    windowStruct.getContainer().getRefreshImageView()
                            .setVisibility(View.GONE);
                    windowStruct.getContainer().getSurfaceView()
                            .setVisibility(View.INVISIBLE);
                    windowStruct.getContainer().getWindowInfoText().setText("");
                    windowStruct.getContainer().setHavePlayingChannel(false);
                }
            }

            // Restart and play-finished callbacks change nothing here.
            @Override
            public void onReStartUI(BasePCReceiver pcReceiver)
            {
            }

            @Override
            public void onPlayFinishedUI(BasePCReceiver pcReceiver)
            {

            }

            @Override
            public void onPlayExceptionUI(BasePCReceiver pcReceiver)
            {
                LogUtil2.logInfo("onPlayExceptionUI");
                for (PlayWindow window : mWindowStructList)
                {
                    if (window.getContainer().getSurfaceView() == pcReceiver
                            .getSurfaceView())
                    {
                        windowStruct = window;
                        break;
                    }
                }
                if (windowStruct != null)
                {
                    windowStruct.setStatus(PlayWindow.WindowStatus.PLAY_FAIL);
                    // Same failure visuals as a failed start, with a fixed error code instead of
                    // one from the receiver.
                    PointMath.showErrorText(windowStruct, pcReceiver.getDevice().getName(), 5302, false);
                    windowStruct.getContainer().getSurfaceView()
                            .setVisibility(View.INVISIBLE);
                    windowStruct.getContainer().getRefreshImageView()
                            .setVisibility(View.VISIBLE);
                }
            }
        };
        // Registers with the shared live-view instance; onDestroy clears it again by passing null.
        setOnPlayListener();

        // 为每个窗口设置交互监听器
        for (PlayWindow window : mWindowStructList)
        {
            // Refresh selects the window by its serial and restarts it with isRestart false;
            // openSingleChannel does nothing.
            window.setChannelActionListener(new ChannelActionListener()
            {
                @Override
                public void onRefresh(PlayWindow playWindow)
                {
                    int serial = playWindow.getContainer().getWindowSerial();
                    resetSelectedWindow(serial);
                    startUnitLive(playWindow, false);
                }

                @Override
                public void openSingleChannel(PlayWindow playWindow)
                {
                }
            });
        }

        // When storage runs out while recording, recording on that surface is stopped; only if the
        // stop succeeds and a window matches are the channel flag, record frame and toolbar record
        // item cleared.
        mOnRecordExceptionListener = new BasePCReceiver.OnRecordExceptionListener() {
            @Override
            public void onNoSpaceUI(BasePCReceiver pcReceiver) {
                if (pcReceiver.getChannel().isRecording()){
                    if (PlayBusiness.getLiveViewInstance().stopRecord(pcReceiver.getSurfaceView())){
                        PlayWindow windowStruct = null;
                        for (PlayWindow window : mWindowStructList)
                        {
                            if (window.getContainer().getSurfaceView() == pcReceiver
                                    .getSurfaceView())
                            {
                                windowStruct = window;
                                break;
                            }
                        }

                        if (windowStruct == null){
                            return;
                        }
                        // 更新状态
                        //1:更新通道
                        if (null != windowStruct.getChannel()){
                            // The channel is cleared only when the window has one.
                            windowStruct.getChannel().setRecording(false);
                        }
                        //2:更新界面
                        windowStruct.getContainer().setRecordFrameVisible(false);
                        //3:停止录像更新工具栏状态
                        if (pcReceiver.getSurfaceView() == windowStruct.getContainer().getSurfaceView()){
                            mLiveViewAgent.getToolBar().setItemSelected(Toolbar.ItemType.RECORD, false);
                        }

                    }
                }


            }
        };
        // Set on the shared live-view instance; onDestroy does not clear it.
        PlayBusiness.getLiveViewInstance().setOnRecordExceptionListener(mOnRecordExceptionListener);
    }

    /**
     * 单路播放
     */
    public void startUnitLive(PlayWindow playWindow, boolean isRestart)
    {

            // Attaches a new channel, shows progress and a starting message with the intent
            // camera's name, then asks for device info; playback only begins in the success
            // callback.
            final PlayWindow window = playWindow;
            // Built from fixed arguments, and replaces any channel the window held before.
            BaseChannel channel = new LocalChannel(1L,"1",1,1,true);
            window.setChannel(channel);
            final BaseChannel baseChannel = channel;
            PlayItemContainer container = window.getContainer();
            container.getProgressBar().setVisibility(View.VISIBLE);
            container.getAddChannelImageView().setVisibility(View.GONE);
            container.getRefreshImageView().setVisibility(View.GONE);
            container.getSurfaceView().setVisibility(View.INVISIBLE);
            // The camera is read from the intent again; the name stays empty when there is none.
            Camera tempCamera = (Camera)mLiveActivity.getIntent().getSerializableExtra("Camera");
            String videoName = "";
            if (tempCamera != null) {
                videoName = tempCamera.getName();
            }
            PointMath.showStatusText(window, videoName,
                    R.string.kStartingLiveView, false);
            String noticxeStr = null;
            // The notice text is only set when LiveActivity asks for it; it is passed to both
            // error displays below.
            if (LiveActivity.isNeedShowChooseNotice())
            {
                // 需要显示选择监控点的提示文字
                noticxeStr = MyApplication.getInstance().getResources().getString(R.string.choose_camera_to_preview);
            }
            final String strSpecialContent = noticxeStr;

            // Replaces the previous callback, so only the latest request's window and isRestart
            // are held.
            mDeviceBusiness.setDeviceNetGetCallBack(new VideoResourceBusiness.IDeviceNetGetCallBack() {
                @Override
                public void onSuccess(LocalVideo deviceInfo) {
                    currentDevice = deviceInfo;
                    // currentDevice has already been overwritten with null here; the window shows
                    // the refresh icon and a fixed error code.
                    if (deviceInfo == null){
                        window.getContainer().getProgressBar().setVisibility(View.GONE);
                        window.getContainer().getAddChannelImageView().setVisibility(View.GONE);
                        window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
                        PointMath.showErrorTextWithContent(window, "", 5609,true, strSpecialContent);
                    } else {
                        window.setDevice(deviceInfo);
                        // The device is bound to the window before opening; isRestart reaches
                        // openLivePlay as isStreamChanged.
                        openLivePlay(window, deviceInfo, baseChannel, isRestart);
                    }

                }

                @Override
                public void onFail() {
                    LogUtil2.logInfo("IDeviceNetGetCallBack.onFail()");
                    window.getContainer().getProgressBar().setVisibility(View.GONE);
                    window.getContainer().getAddChannelImageView().setVisibility(View.GONE);
                    window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
                    // Same visuals as a null device but with a different fixed code; currentDevice
                    // is left unchanged.
                    PointMath.showErrorTextWithContent(window, "", 99991,true, strSpecialContent);
                }
            });
        // Issued after the callback is set, so the result is handled by this call's callback.
        mDeviceBusiness.getLiveVideoInfo(ConstantLive.STREAM_TYPE);

    }

    public  void  onDestroy(){
        // Clears both callbacks so later device or play results no longer reach this control's
        // windows.
        mDeviceBusiness.setDeviceNetGetCallBack(null);
        PlayBusiness.getLiveViewInstance().setOnPlayStatusListener(null);
    }


    private void openLivePlay(PlayWindow window, BaseDevice device,
                              BaseChannel deviceChannel, boolean isStreamChanged)
    {
        PlayItemContainer container = window.getContainer();
        container.getAddChannelImageView().setVisibility(View.GONE);
        container.getRefreshImageView().setVisibility(View.GONE);
        // The surface is shown with a transparent pixel format before playback is started on it.
        container.getSurfaceView().setVisibility(View.VISIBLE);
        container.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
        // 码流改变后重新播放
        if (isStreamChanged)
        {
            // A stream change shows its own text; otherwise the channel's audio flag is reset and
            // the starting text is shown.
            PointMath.showStreamChangedText(device.getName(), window);
        }
        else
        {
            deviceChannel.setIsAudioOpen(false);

            PointMath.showStatusText(window, device.getName(),
                    R.string.kStartingLiveView, false);
        }
        // Only LocalVideo devices start playback; startUnitLive always passes a LocalChannel, so
        // the cast holds on that path.
        if (device instanceof LocalVideo)
        {
            PlayBusiness.getLiveViewInstance().startLiveView(
                    container.getSurfaceView(), device,
                    (LocalChannel) deviceChannel);
        }
    }

    /**
     * 关闭窗口实况
     * 
     * @param window
     */
    public void stopLivePlay(PlayWindow window)
    {
        // Windows never bound to a device are skipped; devices are only bound in the device-info
        // success callback.
        if (window == null || window.getDevice() == null)
        {
            return;
        }
        // REQUEST_STOPING is an interim state: the delete listener is told, progress and stop text
        // are shown, and onStopFinishUI later sets IDLE.
        window.setStatus((PlayWindow.WindowStatus.REQUEST_STOPING));
        mDeleteLiveViewListener.onDeleteLiveView(window);

        PlayItemContainer container = window.getContainer();
        container.getAddChannelImageView().setVisibility(View.GONE);
        container.getRefreshImageView().setVisibility(View.GONE);
        container.getProgressBar().setVisibility(View.VISIBLE);
        container.getSurfaceView().setVisibility(View.VISIBLE);
        container.getSurfaceView().getHolder()
                .setFormat(PixelFormat.TRANSPARENT);
        PlayBusiness.getLiveViewInstance().stop(
                window.getContainer().getSurfaceView(), true);
        PointMath.showStatusText(window, window.getDevice().getName(),
                R.string.video_stop, false);
    }

    /**
     * 开始实况
     * 
     * @param page
     *            窗口页
     * @return 预览个数
     */
    public int startLiveView(int page)
    {
        // The page is only logged; only window 0 is ever started.
        LogUtil2.logInfo("startLiveView:" + page);
        int size = 0;
        boolean isRestored = mLiveViewAgent.isWaittingResumeStatus();
        if (isRestored)
        {
            // 等待恢复时不启动实况
            size = 0;
        }
        else
        {
            startUnitLive(mWindowStructList.get(0),false);
            size = 1;
        }
        return size;
    }

    public void setOnWindowSelectedListener(
            PlayWindow.WindowSelectListener onWindowSelectedListener)
    {
        // A null listener is ignored and leaves any earlier ones in place.
        if (onWindowSelectedListener != null)
        {
            for (PlayWindow window : mWindowStructList)
            {
                window.setWindowSelectListener(onWindowSelectedListener);
            }
        }
    }

    public void setOnCurrentSelectedWindowListener(
            WindowGroup.SingleClickListener singleClickListener)
    {
        if (singleClickListener != null)
        {
            mLiveViewAgent.getLiveViewGroup()
                    .setOnCurrentSelectedWindowListener(singleClickListener);
        }
    }

    public boolean isAllWindowIdle()
    {
        boolean isAllIdle = true;
        for (PlayWindow window : mWindowStructList)
        {
            // Stopping or failed windows also count as not idle.
            if (window.getStatus() != PlayWindow.WindowStatus.IDLE)
            {
                isAllIdle = false;
                break;
            }
        }
        return isAllIdle;
    }

    /**
     * 停止预览（无页概念）
     */
    public void stopLiveView()
    {
        // Only marks window 0 as failed and shows its refresh icon; no PlayBusiness stop call is
        // made.
        LogUtil2.logInfo("stopLiveView()");
        if (mWindowStructList != null){
            PlayWindow window = mWindowStructList.get(0);
            if (window != null){
                window.setStatus(PlayWindow.WindowStatus.PLAY_FAIL);
                window.getContainer()
                        .getSurfaceView().setVisibility(View.INVISIBLE);
                window.getContainer().getRefreshImageView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 停止所有实况
     */
    public void stopAllLive()
    {
        if (mWindowStructList != null)
        {
            for (PlayWindow window : mWindowStructList)
            {
                // Each window goes through stopLivePlay, which skips deviceless windows; after the
                // loop the layout is remeasured, window 0 is selected and page 0 is shown.
                stopLivePlay(window);
            }
            mLiveViewAgent.updatePageIndicator(reMeasureLiveWindows(mLiveViewAgent
                    .isWaittingResumeStatus()));
            resetSelectedWindow(0);
            mWindowGroup.setCurrentPage(0);
        }
    }

    /**
     * 停止所有实况（无UI）
     */
    public void stopAllLiveWithBG()
    {
        for (PlayWindow window : mWindowStructList)
        {
            // Every non-idle window (playing, failed or stopping) is reported and stopped without
            // changing its views or status.
            if (window.getStatus() != PlayWindow.WindowStatus.IDLE)
            {
                mDeleteLiveViewListener.onDeleteLiveView(window);
                PlayBusiness.getLiveViewInstance().stop(
                        window.getContainer().getSurfaceView(), true);
            }
        }
    }

    public boolean isAllPlayClosed()
    {
        boolean isAllClosed = true;
        for (PlayWindow window : mWindowStructList)
        {
            // Only PLAYING counts here, unlike isAllWindowIdle, so failed or stopping windows
            // still count as closed.
            if (window.getStatus() == PlayWindow.WindowStatus.PLAYING)
            {
                isAllClosed = false;
                break;
            }
        }
        return isAllClosed;
    }

    /**
     * 设置录像边框
     * 
     * @param window
     */
    public void setWindowRecordStatus(PlayWindow window)
    {
        // Requires the window to have a channel; the record frame follows its recording flag.
        window.getContainer().setRecordFrameVisible(
                window.getChannel().isRecording());
    }

    /**
     * 关闭所有声音
     */
    public void closeAllSound()
    {
        for (PlayWindow window : mWindowStructList)
        {
            if (window.getStatus() == PlayWindow.WindowStatus.PLAYING)
            {
                // Return values are ignored and the channel audio flags are not updated, unlike
                // closeSound.
                PlayBusiness.getLiveViewInstance().closeAudio(
                        window.getContainer().getSurfaceView());
            }
        }
    }

    /**
     * 关闭该窗口声音
     */
    public boolean closeSound(PlayWindow window)
    {
        boolean ret = false;
        // Returns false without calling the player unless the window is PLAYING; the channel flag
        // only changes when the close succeeds.
        if (window.getStatus() == PlayWindow.WindowStatus.PLAYING)
        {
            ret = PlayBusiness.getLiveViewInstance().closeAudio(
                    window.getContainer().getSurfaceView());
            if (ret)
            {
                window.getChannel().setIsAudioOpen(false);
            }
            return ret;
        }
        return ret;
    }

    /**
     * 打开该窗口声音
     */
    public boolean openSound(PlayWindow window)
    {
        boolean ret = false;
        // Mirrors closeSound: the audio flag is only set to true when the player reports success.
        if (window.getStatus() == PlayWindow.WindowStatus.PLAYING)
        {
            ret = PlayBusiness.getLiveViewInstance().openAudio(
                    window.getContainer().getSurfaceView());
            if (ret)
            {
                window.getChannel().setIsAudioOpen(true);
            }
            return ret;
        }
        return ret;
    }

    /**
     * 计算最大包含正在播放的窗口
     * 
     * @param playingWindowList
     *            正在播放的序列数
     * @return 窗序列号
     */
    private int calLargestWindowIndex(ArrayList<Integer> playingWindowList)
    {
        // Needs a non-empty list because get(0) is read first; its only caller checks size first.
        // Example: [2, 7, 4] gives 7.
        int max = playingWindowList.get(0);
        for (int num : playingWindowList)
        {
            max = max < num ? num : max;
        }
        return max;
    }

    @Override
    public ArrayList<PlayWindow> getWindowStructList()
    {
        // Returns the inherited list itself, so callers see and share later changes.
        return mWindowStructList;
    }

    public void setDeleteLiveViewListener(
            DeleteLiveViewListener deleteLiveViewListener)
    {
        // Needed before stopLivePlay or stopAllLiveWithBG run.
        this.mDeleteLiveViewListener = deleteLiveViewListener;
    }

    /**
     * 播放回调监听
     */
    public void setOnPlayListener()
    {
        // Does nothing before initListeners has created the listener.
        if (this.mOnWindowListener != null)
        {
            PlayBusiness.getLiveViewInstance().setOnPlayStatusListener(
                    this.mOnWindowListener);

        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(Camera camera) {
        this.mCamera = camera;
    }

    /**
     * Assigned in initListeners and registered on the shared live-view instance there.
     */
    private BasePCReceiver.OnRecordExceptionListener mOnRecordExceptionListener;

}
