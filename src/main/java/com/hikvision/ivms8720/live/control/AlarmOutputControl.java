/*
 * Drives the alarm-output button of the live view on the portrait and landscape toolbars that the
 * agent provides. The constructor attaches one shared click listener to each toolbar. A click on
 * the ALARM item reaches alarmOutputAction only when the window given to setCurrentWindow is
 * playing and has a channel. closeAlarm deselects the button on both toolbars and clears the open
 * flag that isAlarmOpen reports.
 */
package com.hikvision.ivms8720.live.control;

import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.live.LiveViewAgent;

/**
 * 告警输出按钮控制</br> 
 */
public class AlarmOutputControl{

    private LiveViewAgent mAgent;

    // 当前选中窗口
    private PlayWindow mCurWindow;

    // 竖屏下工具栏对象
    private Toolbar mToolbar;

    // 横屏下工具栏对象
    private Toolbar mLandToolbar;

    // 是否已开启告警输出
    private boolean mIsAlarmOpen;

    /**
     * <p> 构造方法 </p>
     * @param agent
     */
    public AlarmOutputControl(LiveViewAgent agent) {
        // The toolbars are read before initListeners runs, because the listener is attached only
        // to those that are non-null.
        mAgent = agent;
        mToolbar = mAgent.getToolBar();
        mLandToolbar = mAgent.getLandToolBar();

        initListeners();
    }

    /**
     * <p> 初始化监听 </p>
     *
     */
    private void initListeners() {
        // A single listener instance serves both toolbars, so a click on either one runs the same
        // checks.
        Toolbar.OnItemClickListener listener = new Toolbar.OnItemClickListener() {

            @Override
            public void onItemClick(Toolbar.ActionImageButton item) {
                if (item.getItemData().getType() == Toolbar.ItemType.ALARM) {
                    // Clicks are ignored unless a playing window with a channel is selected. For
                    // example, after setCurrentWindow receives a stopped window, mCurWindow stays
                    // null and every click returns here.
                    if (mCurWindow == null || mCurWindow.getStatus() != PlayWindow.WindowStatus.PLAYING
                            || mCurWindow.getChannel() == null) {

                        return;
                    }
                    alarmOutputAction();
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
     * 告警输出按钮点击响应
     *
     */
    public void alarmOutputAction() {
    }

    /**
     * 告警输出是否打开
     *
     * @return
     */
    public boolean isAlarmOpen() {
        return mIsAlarmOpen;
    }

    /**
     * 告警输出开关状态
     *
     * @param isOpen
     */
    public void setAlarmOpen(boolean isOpen) {
        mIsAlarmOpen = isOpen;
    }

    /**
     * 设置当前选中窗口
     *
     * @param playWindow
     */
    public void setCurrentWindow(PlayWindow playWindow) {
        // The selection is cleared first so that a null or non-playing window leaves no stale
        // selection; only a window in PLAYING status is kept.
        mCurWindow = null;
        if (playWindow != null && playWindow.getStatus() == PlayWindow.WindowStatus.PLAYING) {
            if (mToolbar != null) {
                mToolbar.setItemEnabled(Toolbar.ItemType.ALARM, true);
            }
            if (mLandToolbar != null) {
                mLandToolbar.setItemEnabled(Toolbar.ItemType.ALARM, true);
            }
            mCurWindow = playWindow;
        } else {
            if (mToolbar != null) {
                mToolbar.setItemEnabled(Toolbar.ItemType.ALARM, true);
            }
            if (mLandToolbar != null) {
                mLandToolbar.setItemEnabled(Toolbar.ItemType.ALARM, true);
            }
        }
    }

    /**
     * 关闭告警输出
     *
     */
    public void closeAlarm() {
        if (mToolbar != null) {
            mToolbar.setItemSelected(Toolbar.ItemType.ALARM, false);
        }
        if (mLandToolbar != null) {
            mLandToolbar.setItemSelected(Toolbar.ItemType.ALARM, false);
        }
        // The flag is cleared after both buttons are deselected, so isAlarmOpen agrees with the
        // toolbar state.
        setAlarmOpen(false);
    }
}
