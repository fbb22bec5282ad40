/*
 * Connects the capture-picture item on the portrait and landscape toolbars to the snapshot logic
 * of BaseCapturePicControl. The constructor fills the base class's context and window group from
 * the agent, then attaches one shared click listener to each non-null toolbar. A click requests a
 * live snapshot only when the window given to setCurrentWindow is playing. Background capture
 * results go to the listener passed to setOnBGCaptureListener.
 */
package com.hikvision.ivms8720.live.control;

import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.common.component.capture.CaptureBGReceiver;
import com.hikvision.ivms8720.common.component.play.BaseCapturePicControl;
import com.hikvision.ivms8720.live.LiveViewAgent;

/**
 * LiveView截图控制
 */
public class LiveViewCapturePicControl extends BaseCapturePicControl {

    // 竖屏下工具栏对象
    private Toolbar mToolbar;

    // 横屏下工具栏对象
    private Toolbar mLandToolbar;

    private LiveViewAgent mAgent;

    /**
     * 外部用于监听接口
     */
    private CaptureBGReceiver.OnBGCaptureListener mOnBGCaptureListener;

    /**
     * <p> 构造方法 </p>
     * @param agent
     */
    public LiveViewCapturePicControl(LiveViewAgent agent) {
        mAgent = agent;
        // mCtx and mWindowGroup belong to the base class and are set before initListeners, so the
        // base class already holds them when a capture is requested.
        mCtx = mAgent.getContext();
        mToolbar = mAgent.getToolBar();
        mLandToolbar = mAgent.getLandToolBar();
        mWindowGroup = agent.getLiveViewGroup();

        initListeners();
    }

    /**
     * <p> 初始化监听 </p>
     *
     */
    private void initListeners() {
        // 指定监听类
        super.setUiAndBGListener(mOnBGCaptureListener);
        // Builds a click listener and adds it to each toolbar; this runs once, from the constructor.
        Toolbar.OnItemClickListener listener = new Toolbar.OnItemClickListener() {

            @Override
            public void onItemClick(Toolbar.ActionImageButton item) {
                // 处理抓拍按钮
                if (item.getItemData().getType() == Toolbar.ItemType.CAPTURE_PIC) {
                    // With no selected window, or one not in PLAYING status, the click does
                    // nothing.
                    if (mCurWindow == null
                            || PlayWindow.WindowStatus.PLAYING != mCurWindow.getStatus()) {

                        return;
                    }
                    // 抓拍
                    requestLiveShotPicture(true);
                }
            }
        };

        if (mToolbar != null) {
            mToolbar.addOnItemClickListener(listener);
        }
        if (mLandToolbar != null) {
            mLandToolbar.addOnItemClickListener(listener);
        }
    }

    /**
     * <p> 设置当前选中窗口 </p>
     *
     * @param playWindow
     */
    public void setCurrentWindow(PlayWindow playWindow) {
        mCurWindow = playWindow;
    }

    /**
     * <p> 设置监听 </p>
     *
     * @param listener
     */
    public void setOnBGCaptureListener(CaptureBGReceiver.OnBGCaptureListener listener) {
        mOnBGCaptureListener = listener;
        // The listener is passed to the base class again because the call in initListeners ran
        // while this field was still null.
        super.setUiAndBGListener(mOnBGCaptureListener);
    }

}
