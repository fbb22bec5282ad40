/*
 * Controls digital zoom on the selected live window's surface view, driven by the ENLARGE item on
 * both toolbars. setCurrentWindow must supply a playing window first, because clicks are ignored
 * until both a window and its surface view are set. Opening saves the group's current window mode,
 * notifies the OnEnlargeControlListener and installs a zoom listener that forwards each
 * zoom-rectangle change to PlayBusiness. Closing restores the saved mode, removes the zoom
 * listener, resets the display region and notifies the listener. openEnlarge and closeEnlarge keep
 * mIsEnlargeOpen and both toolbars' selected state in step through updateButtonStatus.
 */
package com.hikvision.ivms8720.live.control;

import com.framework.widget.CustomSurfaceView;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.framework.widget.CustomRect;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;
import com.hikvision.ivms8720.live.LiveViewAgent;

/**
 * 放大控制类</br> <p>执行步骤：</p> <p>1.点击放大按钮 2.监听   CustomSurfaceView 滑动</p> <p>3.根据滑动距离 计算出大图范围</p>
 * <p>4.调用  SDK提供的接口 大图范围切换</p> <p>5.关闭放大按钮，停止放大</p>
 */
public class EnlargeControl {
    private LiveViewAgent mAgent;

    // 当前选中窗口
    private PlayWindow mCurWindow;

    // 窗口
    private CustomSurfaceView mSurfaceView;

    // 竖屏下工具栏对象
    private Toolbar mToolbar;

    // 横屏下工具栏对象
    private Toolbar mLandToolbar;

    // 是否开启放大
    private boolean mIsEnlargeOpen = false;

    // 保存窗口分割模式
    private int mSaveWindowMode;

    /**
     * Must be set through setOnEnlargeControlListener before the button is used, because
     * EnlargeButtonAction and closeEnlarge call it without a null check.
     */
    private OnEnlargeControlListener mListener;

    /**
     * <p> 构造方法 </p>
     *
     * @param agent
     */
    public EnlargeControl(LiveViewAgent agent) {
        mAgent = agent;
        mToolbar = mAgent.getToolBar();
        mLandToolbar = mAgent.getLandToolBar();

        initListeners();

    }

    /**
     * <p> 初始化 监听 </p>
     *
     */
    private void initListeners() {
        Toolbar.OnItemClickListener listener = new Toolbar.OnItemClickListener() {

            @Override
            public void onItemClick(Toolbar.ActionImageButton item) {
                if (item.getItemData().getType() == Toolbar.ItemType.ENLARGE) {
                    if (mCurWindow == null || mSurfaceView == null
                            || PlayWindow.WindowStatus.PLAYING != mCurWindow.getStatus()) {
                        return;
                    }
                    EnlargeButtonAction();

                }
            }
        };

        // Both toolbars are used here and in updateButtonStatus without a null check, so the agent
        // must return non-null toolbars before this object is constructed.
        mToolbar.addOnItemClickListener(listener);

        mLandToolbar.addOnItemClickListener(listener);
    }

    /**
     * 设置当前窗口
     * 
     * @param playWindow
     */
    public void setCurrentWindow(PlayWindow playWindow) {
        // A null or non-playing window clears only mSurfaceView, and mCurWindow keeps the previous
        // window. The click guard still blocks in that case, because it also requires a surface
        // view.
        if (playWindow == null || PlayWindow.WindowStatus.PLAYING != playWindow.getStatus()) {
            mSurfaceView = null;
        } else {
            mCurWindow = playWindow;
            mSurfaceView = mCurWindow.getContainer().getSurfaceView();
        }
    }

    /**
     * 判断是否已开启放大功能
     * 
     * @return boolean
     */
    public boolean isEnlargeOpen() {
        return mIsEnlargeOpen;
    }

    /**
     * 设置放大开启状态
     * 
     * @param isOpen
     */
    public void setEnlargeOpen(boolean isOpen) {
        mIsEnlargeOpen = isOpen;
    }

    /**
     * 获取保存在该类中的分割模式
     * 
     * @return 分割模式
     */
    public int getSaveWindowMode() {
        return mSaveWindowMode;
    }

    /**
     * 设置放大取消时要还原的分割模式显示
     * 
     * @param windowMode
     */
    public void setSaveWindowMode(int windowMode) {
        mSaveWindowMode = windowMode;
    }

    /**
     * 响应放大按钮点击事件
     * 
     */
    private void EnlargeButtonAction() {
        if (isEnlargeOpen()) {// 已开启
            closeEnlarge();
        } else {
            // 放大时保存当前分割模式，退出放大时用于恢复
            mSaveWindowMode = mAgent.getLiveViewGroup().getWindowMode();
            // The mode is saved before the listener is notified, so any layout change the listener
            // makes cannot overwrite the value that closeEnlarge restores.
            mListener.onOpenEnlarge();
            openEnlarge();
        }
    };

    /**
     * 开启放大
     * 
     */
    private void openEnlarge() {
        mSurfaceView.setOnZoomListener(new CustomSurfaceView.OnZoomListener() {

            @Override
            public void onZoomChange(CustomRect oldZoomFactor, CustomRect newZoomFactor) {
                // setCurrentWindow may clear the surface view after this zoom listener was
                // installed; region changes are then dropped.
                if (mSurfaceView != null) {
                    PlayBusiness.getLiveViewInstance().setDisplayRegion(mSurfaceView, true,
                            oldZoomFactor, newZoomFactor);
                }
            }
        });
        updateButtonStatus(true);
    }

    /**
     * 关闭放大
     * 
     */
    public void closeEnlarge() {

        // 恢复放大时保存的分割模式视图
        if (mAgent.getLiveViewGroup().getWindowMode() == 1) {
            // The saved mode is restored only when the group's mode is 1. For example, with 4
            // saved at open and mode 1 now, the group goes back to 4; any other current mode is
            // left as it is.
            mAgent.getLiveViewGroup().setWindowMode(mSaveWindowMode);
        }

        mSurfaceView.setOnZoomListener(null);
        // Calls setDisplayRegion with false and no rectangles, the counterpart of the true calls
        // made while zooming.
        PlayBusiness.getLiveViewInstance().setDisplayRegion(mSurfaceView, false, null, null);
        updateButtonStatus(false);
        // The listener is notified last, after the flag and buttons already read as closed.
        mListener.onCloseEnlarge();
    }

    /**
     * 更新放大按钮和工具栏按钮选中状态，颜色变化
     * 
     * @param isOpen
     */
    private void updateButtonStatus(boolean isOpen) {
        setEnlargeOpen(isOpen);
        mToolbar.setItemSelected(Toolbar.ItemType.ENLARGE, isOpen);// 更新工具栏对应按钮颜色
        mLandToolbar.setItemSelected(Toolbar.ItemType.ENLARGE, isOpen);// 更新横屏工具栏对应按钮颜色
    }

    /**
     * EnlargeControl事件回调接口
     */
    public interface OnEnlargeControlListener {
        /**
         * 打开放大事件回调
         */
        public void onOpenEnlarge();

        /**
         * 关闭放大事件回调
         */
        public void onCloseEnlarge();
    }

    /**
     * 监听接口
     * 
     * @param listener
     */
    public void setOnEnlargeControlListener(OnEnlargeControlListener listener) {
        mListener = listener;
    }

}
