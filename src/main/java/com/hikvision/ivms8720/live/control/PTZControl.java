/*
 * Drives pan-tilt-zoom control of the currently selected live play window. It wires the portrait
 * and landscape control bars, a popup frame with focal-length, focus, aperture and preset panels,
 * and the toolbar PTZ item, and it turns taps, press-and-hold touches, arrow gestures and zoom
 * gestures into numbered commands. Most commands go through ptzAction, which packs a PTZBGReceiver
 * into a LoopCommand for the Invoker and mirrors direction or zoom state onto the window's
 * container, while preset commands run on their own thread through PlayBusiness. Results come back
 * in onPTZSuccess and are posted to mHandler to update the cruise button or show errors. The
 * constructor must create listeners before the layout, setCurrentWindow must supply a window
 * before commands are sent, and setOnPTZControlListener must be called before PTZ is opened or
 * closed.
 */
package com.hikvision.ivms8720.live.control;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.framework.utils.PointMath;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.framework.widget.PTZPopFrame;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.error.ErrorsManager;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;
import com.hikvision.ivms8720.live.LiveActivity;
import com.hikvision.ivms8720.live.LiveViewAgent;
import com.hikvision.ivms8720.live.base.Invoker;
import com.hikvision.ivms8720.live.base.LoopCommand;
import com.hikvision.ivms8720.live.base.NumberPicker;
import com.hikvision.ivms8720.live.base.NumericWheelAdapter;
import com.hikvision.ivms8720.live.base.OnPickerFinishedListener;
import com.hikvision.ivms8720.live.base.PTZBGReceiver;
import com.hikvision.ivms8720.resource.bean.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own buttons, as the arrow and zoom listener for each playing
 * window's PTZPopFrame, and as the result callback for every PTZBGReceiver it creates.
 */
public class PTZControl implements View.OnClickListener, PTZPopFrame.OnArrowActionListener,
        PTZPopFrame.OnZoomActionListener, PTZBGReceiver.OnPTZListener {

    private LiveViewAgent mAgent;
    private LiveActivity mLiveActivity;

    private Toolbar mToolbar;
    private Toolbar mLandToolbar;
    private LinearLayout mPTZControlBar;
    private ImageView mAutoButton;
    private ImageView mFocalLengthButton;
    private ImageView mFocusButton;
    private ImageView mApertureButton;
    private ImageView mPresetPointButton;

    private LinearLayout mLandPTZControlBar;
    private ImageButton mLandscapeAutoButton;
    private ImageButton mLandscapeFocalLengthButton;
    private ImageButton mLandscapeFocusButton;
    private ImageButton mLandscapeApertureButton;
    private ImageButton mLandscapePresetPointButton;

    private RelativeLayout mPTZPopFrame;
    private LinearLayout mPTZPopPanel;
    private LinearLayout mPTZPopFocalLengthFrame;
    private ImageButton mActionFocalLengthAdd;
    private ImageButton mActionFocalLengthSubtract;
    private LinearLayout mPTZPopFocusFrame;
    private ImageButton mActionFocusAdd;
    private ImageButton mActionFocusSubtract;
    private LinearLayout mPTZPopApertureFrame;
    private ImageButton mActionApertureAdd;
    private ImageButton mActionApertureSubtract;
    private LinearLayout mPTZPopPresetPointFrame;
    private NumberPicker mHundredWheelView;
    private NumberPicker mTenWheelView;
    private NumberPicker mOneWheelView;
    private Button mActionPresetPointGet;
    private Button mActionPresetPointSet;
    private Button mActionPresetPointDel;

    /**
     * Records the live view group's window mode when openPTZ succeeds; it is read or overwritten
     * only through the accessors near the end.
     */
    private int mSaveWindowMode;
    private boolean mPTZOpen = false;// 标识云台是否打开
    private boolean mIsAutoOpen = false;// 是否打开自动巡航
    private boolean mIsZoomOpen = false;// 是否打开焦距
    private boolean mFocusOpen = false;// 是否打开聚焦
    private boolean mApertureOpen = false;// 是否打开光圈
    private boolean mPresetPointOpen = false;// 是否打开预制点
    private Toolbar.OnItemClickListener mToolBarListener;
    private View.OnTouchListener mOnPTZTouchListener;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs this object. It
     * runs the delayed debounce runnables and brings receiver callbacks and worker-thread errors
     * back to that thread.
     */
    private Handler mHandler;
    /**
     * Target of every command. It stays null until setCurrentWindow runs, and the toolbar listener
     * ignores clicks while it is null.
     */
    private PlayWindow mCurWindow;

    /**
     * Upper bound checked in onClick before any preset command; the wheel clamp in
     * mPickerFinishedListener uses the same 256.
     */
    private static final int MAX_PRESET_COUNT = 256; // 最大预制位个数
    /**
     * Static, so one count is shared by every PTZControl instance and every pending
     * DealyPTZZoomRunnable.
     */
    private static int mZoomCount = 0;// 变焦延迟线程计数，使最后执行一次操作
    /**
     * Static like mZoomCount, but counted separately, so direction and zoom bursts do not affect
     * each other.
     */
    private static int mDirectionCount = 0;// 移动云台延迟线程计数，使最后执行一次操作

    /**
     * Listeners are created before initLayout because initLayout hands mToolBarListener,
     * mOnPTZTouchListener and mPickerFinishedListener to the views; reversing the two calls would
     * register null listeners.
     */
    public PTZControl(LiveActivity liveActivity, LiveViewAgent agent) {
        mAgent = agent;
        mLiveActivity = liveActivity;
        initListeners();
        initLayout();
    }

    /**
     * Looks up buttons only inside the bars and frames the agent returns non-null. When one is
     * missing, its button fields stay null, which is why the show methods null-check each view.
     */
    private void initLayout() {
        mHandler = new Handler();
        mToolbar = mAgent.getToolBar();
        mLandToolbar = mAgent.getLandToolBar();
        if (mToolbar != null) {
            mToolbar.addOnItemClickListener(mToolBarListener);
        }
        if (mLandToolbar != null) {
            mLandToolbar.addOnItemClickListener(mToolBarListener);
        }
        mPTZControlBar = mAgent.getPTZControlBar();
        // 竖屏ptz布局
        if (mPTZControlBar != null) {
            mAutoButton = (ImageView) mPTZControlBar.findViewById(R.id.ptz_auto);
            mAutoButton.setOnClickListener(this);
            mFocalLengthButton = (ImageView) mPTZControlBar
                    .findViewById(R.id.ptz_focal_length);
            mFocalLengthButton.setOnClickListener(this);
            mFocusButton = (ImageView) mPTZControlBar
                    .findViewById(R.id.ptz_focus);
            mFocusButton.setOnClickListener(this);
            mApertureButton = (ImageView) mPTZControlBar
                    .findViewById(R.id.ptz_aperture);
            mApertureButton.setOnClickListener(this);
            mPresetPointButton = (ImageView) mPTZControlBar
                    .findViewById(R.id.ptz_preset_point);
            mPresetPointButton.setOnClickListener(this);

        }
        // 横屏ptz布局
        mLandPTZControlBar = mAgent.getLandPTZControlBar();
        if (mLandPTZControlBar != null) {
            mLandscapeAutoButton = (ImageButton) mLandPTZControlBar
                    .findViewById(R.id.landscape_ptz_auto_img);
            mLandscapeAutoButton.setOnClickListener(this);
            mLandscapeFocalLengthButton = (ImageButton) mLandPTZControlBar
                    .findViewById(R.id.landscape_ptz_focal_length_img);
            mLandscapeFocalLengthButton.setOnClickListener(this);
            mLandscapeFocusButton = (ImageButton) mLandPTZControlBar
                    .findViewById(R.id.landscape_ptz_focus_img);
            mLandscapeFocusButton.setOnClickListener(this);
            mLandscapeApertureButton = (ImageButton) mLandPTZControlBar
                    .findViewById(R.id.landscape_ptz_aperture_img);
            mLandscapeApertureButton.setOnClickListener(this);
            mLandscapePresetPointButton = (ImageButton) mLandPTZControlBar
                    .findViewById(R.id.landscape_ptz_preset_point_img);
            mLandscapePresetPointButton.setOnClickListener(this);

        }
        mPTZPopFrame = mAgent.getPTZPopFrame();
        if (mPTZPopFrame != null) {
            // A tap on the frame's own background closes every panel through onClick's
            // ptz_pop_frame case.
            mPTZPopFrame.setOnClickListener(this);
            mPTZPopPanel = (LinearLayout) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_panel);
            mPTZPopFocalLengthFrame = (LinearLayout) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_focal_length_frame);
            mActionFocalLengthAdd = (ImageButton) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_focal_length_add);
            mActionFocalLengthSubtract = (ImageButton) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_focal_length_subtract);
            // Focal-length, focus and aperture buttons use touch rather than click, so pressing
            // starts the motion and releasing stops it.
            mActionFocalLengthAdd.setOnTouchListener(mOnPTZTouchListener);
            mActionFocalLengthSubtract.setOnTouchListener(mOnPTZTouchListener);

            mPTZPopFocusFrame = (LinearLayout) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_focus_frame);
            mActionFocusAdd = (ImageButton) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_focus_add);
            mActionFocusSubtract = (ImageButton) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_focus_subtract);
            mActionFocusAdd.setOnTouchListener(mOnPTZTouchListener);
            mActionFocusSubtract.setOnTouchListener(mOnPTZTouchListener);

            mPTZPopApertureFrame = (LinearLayout) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_aperture_frame);
            mActionApertureAdd = (ImageButton) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_aperture_add);
            mActionApertureSubtract = (ImageButton) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_aperture_subtract);
            mActionApertureAdd.setOnTouchListener(mOnPTZTouchListener);
            mActionApertureSubtract.setOnTouchListener(mOnPTZTouchListener);

            // 点击预制位模块弹出的布局控件
            mPTZPopPresetPointFrame = (LinearLayout) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_preset_frame); // 预制点框
            mHundredWheelView = (NumberPicker) mPTZPopFrame
                    .findViewById(R.id.hundred_picker_view); // 百位
            // The hundreds wheel offers 0 to 2 and the other two wheels 0 to 9, so the wheels can
            // show 0 to 299. mPickerFinishedListener pulls values outside 1 to 256 back into
            // range.
            mHundredWheelView.setAdapter(new NumericWheelAdapter(0, 2, "%d"));
            mHundredWheelView.setCyclic(true);
            mHundredWheelView.addScrollingListener(mPickerFinishedListener);
            mTenWheelView = (NumberPicker) mPTZPopFrame
                    .findViewById(R.id.ten_picker_view); // 十位
            mTenWheelView.setAdapter(new NumericWheelAdapter(0, 9, "%d"));
            mTenWheelView.setCyclic(true);
            mTenWheelView.addScrollingListener(mPickerFinishedListener);
            mOneWheelView = (NumberPicker) mPTZPopFrame
                    .findViewById(R.id.one_picker_view); // 个位
            mOneWheelView.setAdapter(new NumericWheelAdapter(0, 9, "%d"));
            mOneWheelView.setCyclic(true);
            mOneWheelView.addScrollingListener(mPickerFinishedListener);

            mActionPresetPointGet = (Button) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_preset_get); // 调用预置点
            // Get, set and delete share one onClick branch and differ only in the command id
            // returned by getActionIDByViewID.
            mActionPresetPointGet.setOnClickListener(this);
            mActionPresetPointSet = (Button) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_preset_set); // 设置预置点
            mActionPresetPointSet.setOnClickListener(this);
            mActionPresetPointDel = (Button) mPTZPopFrame
                    .findViewById(R.id.ptz_pop_preset_del); // 删除预置点
            mActionPresetPointDel.setOnClickListener(this);
        }

    }

    // 监听器的初始化
    private void initListeners() {
        // Only the PTZ item of either toolbar matters here, and clicks made before a window is
        // chosen are dropped.
        mToolBarListener = new Toolbar.OnItemClickListener() {
            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (mCurWindow == null) {
                    return;
                }
                if (btn.getItemData().getType() == Toolbar.ItemType.PTZ) {
                    ptzButtonAction();
                }
            }
        };
        mOnPTZTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 操作前先停止自动巡航(29)
                if (isAutoOpen()) {
                    // While the cruise flag is set, every touch event, including moves, first
                    // sends the cruise stop. The flag itself clears only when onPTZSuccess reports
                    // that the stop succeeded.
                    ptzAction(29, true, 4, mCurWindow);
                }
                // The command comes from the view id; for example, the focus add button gives 13
                // and focus subtract gives 14.
                int actionID = getActionIDByViewID(v.getId());
                // Down starts the motion with isStop false, and up or cancel sends the same
                // command with isStop true. Move events send nothing apart from the cruise stop.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ptzAction(actionID, false, 4,
                            mCurWindow);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ptzAction(actionID, true, 4, mCurWindow);
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                return false;
            }
        };
        // 选取百十个3个数字
        mPickerFinishedListener = new OnPickerFinishedListener() {
            @Override
            public void onScrollingFinished() {
                // Combines the three wheels into one number; for example, wheels 1, 4, 7 give 147.
                int totalString = mHundredWheelView.getCurrentItem() * 100
                        + mTenWheelView.getCurrentItem() * 10 + mOneWheelView.getCurrentItem();
                // Out-of-range picks snap to the nearest bound. Wheels 2, 9, 9 give 299 and become
                // 2, 5, 6; wheels 0, 0, 0 become 0, 0, 1.
                if (totalString > 256) {
                    mHundredWheelView.setCurrentItem(2, true);
                    mTenWheelView.setCurrentItem(5, true);
                    mOneWheelView.setCurrentItem(6, true);
                } else if (totalString < 1) {
                    mHundredWheelView.setCurrentItem(0, true);
                    mTenWheelView.setCurrentItem(0, true);
                    mOneWheelView.setCurrentItem(1, true);
                }
            }
        };
    };

    /**
     * Assigned in initListeners, which runs before initLayout registers it on the three wheels.
     */
    private OnPickerFinishedListener mPickerFinishedListener;

    // ptz按钮事件的实现
    private void ptzButtonAction() {
        // Permission is checked on every press rather than cached. A denial shows a toast and
        // leaves all PTZ state unchanged.
        if (!isCanOperatePTZ()) {
            ToastUtil.showShortToast(mLiveActivity, R.string.no_permission);
        } else {
            if (isPTZOpen()) {
                closePTZ();
            } else {
                openPTZ();
            }
        }
    }

    /**
     * 判断当前是否有控制PTZ的权限
     * 
     * @return 是否具备PTZ权限(4)
     */
    private boolean isCanOperatePTZ() {
        // Reads the Camera passed in the activity's intent under the key Camera. Its user
        // capability is a comma-separated list of integers, and the camera must be present.
        Camera camera = (Camera) mLiveActivity.getIntent().getSerializableExtra("Camera");
        String capability = camera.getUserCapability();
        boolean isCan = false;
        if (!StringUtil2.isBlank(capability)) {// 通道具备的权限非空
            // For "1,4,7" the list becomes 1, 4, 7, and contains(4) is true; a blank string skips
            // parsing and returns false. Integer.parseInt throws NumberFormatException for any
            // entry that is not a plain integer, such as one with spaces.
            String[] capabilityStr = capability.split(",");
            List<Integer> capabilitylist = null;
            if (capabilityStr != null) {
                capabilitylist = new ArrayList<Integer>();
                for (int i = 0; i < capabilityStr.length; i++) {
                    capabilitylist.add(Integer.parseInt(capabilityStr[i]));
                }
            }
            if (capabilitylist != null) {
                // contains autoboxes 4 to an Integer, which matches the parsed entries by value.
                isCan = capabilitylist.contains(4);
            }
        }
        return isCan;
    }

    private void openPTZ() {
        // Does nothing unless the current window is playing, so pressing the PTZ item on an idle
        // window leaves every flag and the toolbar unselected.
        if (mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING) {
            mSaveWindowMode = mAgent.getLiveViewGroup().getWindowMode();
            // mListener is called without a null check, so setOnPTZControlListener must have run
            // first.
            mListener.onOpenPTZ(mCurWindow);
            setPTZOpen(true);
            showOrHidePTZBar(true);
            if (mToolbar != null) {
                mToolbar.setItemSelected(Toolbar.ItemType.PTZ, true);
            }
            if (mLandToolbar != null) {
                mLandToolbar.setItemSelected(Toolbar.ItemType.PTZ, true);
            }
            // Disables touch handling on the live view group for as long as PTZ stays open;
            // closePTZ re-enables it.
            mAgent.getLiveViewGroup().setIsTouchEnable(false);
        }
    }

    /**
     * Needs a current window. Besides closing the bar, it clears the cruise flag and button and
     * all popup panels locally; this method sends no command.
     */
    public void closePTZ() {
        if (mCurWindow != null) {
            mListener.onClosePTZ(mCurWindow);
            setPTZOpen(false);
            showOrHidePTZBar(false);
            setAutoOpen(false);
            showAutoButton(false);
            hideAllPTZAction();
            if (mToolbar != null) {
                mToolbar.setItemSelected(Toolbar.ItemType.PTZ, false);
            }
            if (mLandToolbar != null) {
                mLandToolbar.setItemSelected(Toolbar.ItemType.PTZ, false);
            }
            mAgent.getLiveViewGroup().setIsTouchEnable(true);
        }
    }

    /**
     * Hides only the outer frame; the panel sub-frames keep their own visibility, which is why
     * closing paths also call the matching show method with false.
     */
    public void hidePTZPopFrame() {
        if (mPTZPopFrame != null) {
            mPTZPopFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Marks only the button for the current orientation; the other orientation's button keeps its
     * old selected state.
     */
    public void showAutoButton(boolean select) {
        if (MyApplication.getInstance().getScreenInitControl().isLandScape()) {
            if (mLandscapeAutoButton != null) {
                mLandscapeAutoButton.setSelected(select);
            }
        } else {
            if (mAutoButton != null) {
                mAutoButton.setSelected(select);
            }
        }

    }

    /**
     * 显示焦距调节面板
     * 
     * @param isShow 是否显示
     */
    public void showZoom(boolean isShow) {
        // Showing makes both the outer frame and the focal-length frame visible; hiding removes
        // only the focal-length frame and leaves the outer frame to hidePTZPopFrame.
        if (isShow) {
            if (mPTZPopFrame != null) {
                mPTZPopFrame.setVisibility(View.VISIBLE);
            }
            if (mPTZPopFocalLengthFrame != null) {
                mPTZPopFocalLengthFrame.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPTZPopFocalLengthFrame != null) {
                mPTZPopFocalLengthFrame.setVisibility(View.GONE);
            }
        }
        if (MyApplication.getInstance().getScreenInitControl().isLandScape()) {
            if (mLandscapeFocalLengthButton != null) {
                mLandscapeFocalLengthButton.setSelected(isShow);
            }
        } else {
            if (mFocalLengthButton != null) {
                mFocalLengthButton.setSelected(isShow);
            }
        }
    }

    /**
     * 显示调焦面板
     * 
     * @param isShow 是否显示
     */
    public void showFocus(boolean isShow) {
        // Follows the same show and hide rule as showZoom, applied to the focus frame and focus
        // buttons.
        if (isShow) {
            if (mPTZPopFrame != null) {
                mPTZPopFrame.setVisibility(View.VISIBLE);
            }
            if (mPTZPopFocusFrame != null) {
                mPTZPopFocusFrame.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPTZPopFocusFrame != null) {
                mPTZPopFocusFrame.setVisibility(View.GONE);
            }
        }
        if (MyApplication.getInstance().getScreenInitControl().isLandScape()) {
            if (mLandscapeFocusButton != null) {
                mLandscapeFocusButton.setSelected(isShow);
            }
        } else {
            if (mFocusButton != null) {
                mFocusButton.setSelected(isShow);
            }
        }
    }

    /**
     * 显示光圈面板
     * 
     * @param isShow 是否显示
     */
    public void showAperture(boolean isShow) {
        // Follows the same show and hide rule as showZoom, applied to the aperture frame and
        // aperture buttons.
        if (isShow) {
            if (mPTZPopFrame != null) {
                mPTZPopFrame.setVisibility(View.VISIBLE);
            }
            if (mPTZPopApertureFrame != null) {
                mPTZPopApertureFrame.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPTZPopApertureFrame != null) {
                mPTZPopApertureFrame.setVisibility(View.GONE);
            }
        }
        if (MyApplication.getInstance().getScreenInitControl().isLandScape()) {
            if (mLandscapeFocusButton != null) {
                mLandscapeApertureButton.setSelected(isShow);
            }
        } else {
            if (mApertureButton != null) {
                mApertureButton.setSelected(isShow);
            }
        }
    }

    /**
     * 显示预制点面板
     * 
     * @param isShow 是否显示
     */
    public void showPresetPoint(boolean isShow) {
        if (isShow) {
            // Each time the preset panel opens, the wheels reset without animation to 0, 0, 1,
            // which is preset 1, the lowest valid number.
            if (mHundredWheelView != null) {
                mHundredWheelView.setCurrentItem(0, false);
            }
            if (mTenWheelView != null) {
                mTenWheelView.setCurrentItem(0, false);
            }
            if (mOneWheelView != null) {
                mOneWheelView.setCurrentItem(1, false);
            }
            if (mPTZPopFrame != null) {
                mPTZPopFrame.setVisibility(View.VISIBLE);
            }
            if (mPTZPopPresetPointFrame != null) {
                mPTZPopPresetPointFrame.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPTZPopPresetPointFrame != null) {
                mPTZPopPresetPointFrame.setVisibility(View.GONE);
            }
        }
        if (MyApplication.getInstance().getScreenInitControl().isLandScape()) {
            if (mLandscapePresetPointButton != null) {
                mLandscapePresetPointButton.setSelected(isShow);
            }
        } else {
            if (mPresetPointButton != null) {
                mPresetPointButton.setSelected(isShow);
            }
        }

    }

    /**
     * 显示或隐藏ptz控制栏
     * 
     * @param isShow 是否显示
     */
    public void showOrHidePTZBar(boolean isShow) {
        // Orientation is read at call time, so only the bar for the current orientation changes;
        // after a rotation, the other bar keeps whatever visibility it had.
        boolean isLandScape = MyApplication.getInstance().getScreenInitControl()
                .isLandScape();
        if (isShow) {
            if (isLandScape) {
                if (mLandPTZControlBar != null) {
                    mLandPTZControlBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPTZControlBar != null) {
                    mPTZControlBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (isLandScape) {
                if (mLandPTZControlBar != null) {
                    mLandPTZControlBar.setVisibility(View.GONE);
                }
            } else {
                if (mPTZControlBar != null) {
                    mPTZControlBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 切换当前窗口
     * 
     * @param newWin,新选取窗口
     */
    public void setCurrentWindow(PlayWindow newWin) {
        // mCurWindow is replaced even by null or a non-playing window. Arrow and zoom listeners
        // are registered only on a playing window's PTZPopFrame, so a window that starts playing
        // later needs another call.
        mCurWindow = newWin;
        if (newWin != null && newWin.getStatus() == PlayWindow.WindowStatus.PLAYING) {
            PTZPopFrame ptzPopFrame = mCurWindow.getContainer().getPTZPopFrame();
            ptzPopFrame.setOnArrowActionListener(this);
            ptzPopFrame.setOnZoomActionListener(this);
        }
    }

    /**
     * Receives open and close notices and is required before openPTZ or closePTZ runs.
     */
    private OnPTZControlListener mListener;

    public interface OnPTZControlListener {
        void onOpenPTZ(PlayWindow window);

        void onClosePTZ(PlayWindow window);
    }

    public void setOnPTZControlListener(OnPTZControlListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        // Portrait and landscape ids share each branch, so both bars behave the same.
        int id = v.getId();
        switch (id) {
            case R.id.ptz_auto:
            case R.id.landscape_ptz_auto_img:
                // 启动或停止自动巡航(29)
                if (isAutoOpen()) {
                    ptzAction(29, true,
                            4, mCurWindow);
                } else {
                    ptzAction(29, false,
                            4, mCurWindow);
                }
                break;
            case R.id.ptz_focal_length:
            case R.id.landscape_ptz_focal_length_img:
                // Each panel toggles. Closing one hides its frame and the outer frame; opening one
                // first calls hideAllPTZAction, so at most one panel flag is true at any time.
                if (isZoomOpen()) {
                    showZoom(false);
                    setZoomOpen(false);
                    hidePTZPopFrame();
                } else {
                    hideAllPTZAction();
                    showZoom(true);
                    setZoomOpen(true);
                }
                break;
            case R.id.ptz_focus:
            case R.id.landscape_ptz_focus_img:
                if (isFocusOpen()) {
                    showFocus(false);
                    setFocusOpen(false);
                    hidePTZPopFrame();
                } else {
                    hideAllPTZAction();
                    showFocus(true);
                    setFocusOpen(true);
                }
                break;
            case R.id.landscape_ptz_aperture_img:
            case R.id.ptz_aperture:
                if (isApertureOpen()) {
                    showAperture(false);
                    setApertureOpen(false);
                    hidePTZPopFrame();
                } else {
                    hideAllPTZAction();
                    showAperture(true);
                    setApertureOpen(true);
                }
                break;
            case R.id.landscape_ptz_preset_point_img:
            case R.id.ptz_preset_point:
                if (isPresetPointOpen()) {
                    showPresetPoint(false);
                    setPresetPointOpen(false);
                    hidePTZPopFrame();
                } else {
                    hideAllPTZAction();
                    showPresetPoint(true);
                    setPresetPointOpen(true);
                }
                break;
            case R.id.ptz_pop_frame:
                hideAllPTZAction();
                break;
            case R.id.ptz_pop_preset_set:
            case R.id.ptz_pop_preset_del:
            case R.id.ptz_pop_preset_get:
                // 获取预置点序号
                int presetNum = mHundredWheelView.getCurrentItem() * 100
                        + mTenWheelView.getCurrentItem() * 10
                        + mOneWheelView.getCurrentItem();
                if (presetNum < 1 || presetNum > MAX_PRESET_COUNT) { // 目前预制点输入的范围
                    return;
                }
                // A running cruise is sent its stop command before the preset command is issued.
                if (isAutoOpen()) {
                    ptzAction(29, true,
                            4, mCurWindow);
                }
                int ptzCommand = getActionIDByViewID(v.getId());
                ptzPresetAction(ptzCommand, presetNum);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the four panel views and their flags together, so the flags match what is on screen;
     * the cruise flag and the PTZ bar are left as they are.
     */
    private void hideAllPTZAction() {
        showZoom(false);
        showFocus(false);
        showAperture(false);
        showPresetPoint(false);
        setZoomOpen(false);
        setFocusOpen(false);
        setApertureOpen(false);
        setPresetPointOpen(false);
        hidePTZPopFrame();
    }

    public void updatePTZPanelMargin() {
        // Uses mPTZPopPanel without a null check, so initLayout must have found the popup frame;
        // it sets bottomMargin to 0 on the panel's current RelativeLayout params object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPTZPopPanel
                .getLayoutParams();
        params.bottomMargin = 0;
    }

    // 根据控件ID获取对应的PTZ操作命令
    private int getActionIDByViewID(int viewID) {
        // Ids with no case, including landscape_ptz_auto_img, return -1. The callers here pass
        // only the touch buttons and the three preset buttons.
        int actionID = -1;
        switch (viewID) {
            case R.id.ptz_auto:
                actionID = 29;
                break;
            case R.id.ptz_pop_focal_length_add:
                actionID = 11;
                break;
            case R.id.ptz_pop_focal_length_subtract:
                actionID = 12;
                break;
            case R.id.ptz_pop_focus_add:
                actionID = 13;
                break;
            case R.id.ptz_pop_focus_subtract:
                actionID = 14;
                break;
            case R.id.ptz_pop_aperture_add:
                actionID = 15;
                break;
            case R.id.ptz_pop_aperture_subtract:
                actionID = 16;
                break;
            case R.id.ptz_pop_preset_set:
                actionID = 8;
                break;
            case R.id.ptz_pop_preset_get:
                actionID = 39;
                break;
            case R.id.ptz_pop_preset_del:
                actionID = 9;
                break;
            default:
                break;
        }
        return actionID;
    }



    /**
     * 按照方向对ptz进行操作
     * 
     * @param drctNum 方向位置(0-7)
     * @param speed ptz转动的速度
     * @param isStop 是否停止ptz
     * @param isDelay 是否延时执行
     */
    @Override
    public void onArrawAction(int drctNum, int speed, boolean isStop, boolean isDelay) {
        // Here the cruise stop uses the arrow's speed rather than 4.
        if (isAutoOpen()) {
            ptzAction(29, true,
                    speed, mCurWindow);
        }
        // Position runs from 0 to 7; for example, 0 maps to command 24, which ptzAction records as
        // direction state 4. Any other position gives -1.
        int ptzCommand = getCommandIDByPosition(drctNum);
        // Delayed actions go through the static direction counter, so a burst of arrow events
        // within 1000 ms can end in a single command.
        if (isDelay) {
            delayDirectionAction(ptzCommand, isStop, speed, mCurWindow);
        } else {
            ptzAction(ptzCommand, isStop, speed, mCurWindow);
        }
    }

    @Override
    public void onZoomAction(boolean isZoomIn) {
        if (isAutoOpen()) {
            ptzAction(29, true,
                    4, mCurWindow);
        }
        // Starts the zoom at once and schedules the stop 1000 ms later. A second zoom gesture
        // within that time raises mZoomCount, so the earlier stop is skipped and zooming continues
        // until the last scheduled stop fires.
        if (isZoomIn) {
            ptzAction(11, false,
                    4, mCurWindow);
            delayZoomAction(11, true,
                    4, mCurWindow);
        } else {
            ptzAction(12, false,
                    4, mCurWindow);
            delayZoomAction(12, true,
                    4, mCurWindow);
        }
    }

    // 返回预制命令
    private void ptzPresetAction(final int action, final int presetIndex) {
        // Only a playing window gets a preset command. The call runs on a new thread; on failure,
        // the last error is read from ErrorsManager and posted through showPTZErrorInfo.
        if (PlayWindow.WindowStatus.PLAYING == mCurWindow.getStatus()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean tag = PlayBusiness.getLiveViewInstance().ptzPresetCtrl(
                            mCurWindow.getContainer().getSurfaceView(), action, presetIndex);
                    if (!tag) {
                        int errorCode = ErrorsManager.getInstance().getLastError();
                        showPTZErrorInfo(errorCode);
                    }
                }
            }).start();
        }
    }

    // 获取ptz视角移动方向
    private static int getCommandIDByPosition(int position) {
        // Maps arrow positions to commands: 0→24, 1→28, 2→22, 3→27, 4→23, 5→25, 6→21, 7→26.
        int command = -1;
        switch (position) {
            case 0:
                command = 24;
                break;
            case 1:
                command = 28;
                break;
            case 2:
                command = 22;
                break;
            case 3:
                command = 27;
                break;
            case 4:
                command = 23;
                break;
            case 5:
                command = 25;
                break;
            case 6:
                command = 21;
                break;
            case 7:
                command = 26;
                break;

        }
        return command;
    }



    /**
     * PTZ视角控制，操作云台
     * 
     * @param ctrlID 控制命令
     * @param isStop 是否停止
     * @param speed 转动速度
     * @param win 操作的窗口
     */
    private void ptzAction(int ctrlID, boolean isStop, int speed, PlayWindow win) {
        // Ignored unless win is playing. The command is not run here: it is wrapped in a
        // PTZBGReceiver with this object as the callback, placed in a one-item LoopCommand list
        // and handed to Invoker, and the result arrives later in onPTZSuccess.
        if (PlayWindow.WindowStatus.PLAYING == win.getStatus()) {
            PTZBGReceiver receiver = new PTZBGReceiver(win.getContainer().getSurfaceView(),
                    isStop, ctrlID, speed,
                    this);
            LoopCommand mAsyncCommand = new LoopCommand(LoopCommand.CmdType.PTZ,
                    false,
                    receiver);
            ArrayList<LoopCommand> list = new ArrayList<LoopCommand>();
            list.add(mAsyncCommand);
            Invoker.getInstance().execute(list);
            // 更新播放窗口PTZ方向的状态
            switch (ctrlID) {
                case 28:
                    mCurWindow.getContainer().setPTZDirectionState(
                            isStop,
                            8);
                    break;
                case 22:
                    mCurWindow.getContainer().setPTZDirectionState(
                            isStop,
                            2);
                    break;
                case 27:
                    mCurWindow.getContainer().setPTZDirectionState(
                            isStop,
                            6);
                    break;
                case 24:
                    mCurWindow.getContainer().setPTZDirectionState(
                            isStop,
                            4);
                    break;
                case 23:
                    mCurWindow.getContainer().setPTZDirectionState(
                            isStop,
                            3);
                    break;
                case 26:
                    mCurWindow.getContainer().setPTZDirectionState(
                            isStop,
                            7);
                    break;
                case 21:
                    mCurWindow.getContainer().setPTZDirectionState(
                            isStop,
                            1);
                    break;
                case 25:
                    mCurWindow.getContainer().setPTZDirectionState(
                            isStop,
                            5);
                    break;
                // Zoom commands 11 and 12 update the zoom state, then fall through to the shared
                // break; cruise 29 and all other commands update nothing.
                case 11:
                case 12:
                    mCurWindow.getContainer().setZoomState(isStop, ctrlID);
                case 29:
                default:
                    break;
            }
        }
    }

    /**
     * 做了1000ms延时处理的云台方向控制接口
     * 
     */
    public void delayDirectionAction(int ctrlID, boolean isStop, int speed, PlayWindow win) {
        // Each call builds a runnable, whose constructor raises mDirectionCount at once, and posts
        // it to mHandler to run 1000 ms later.
        mHandler.postDelayed(new DelayPTZDirectionRunnable(ctrlID, isStop, speed, win), 1000);
    }

    /**
     * The constructor counts itself in and run counts itself out; only a run that finds the count
     * at 1 sends its command. For example, three runnables posted 200 ms apart leave the count at
     * 3: the first two runs see 3 and 2 and send nothing, and the third sees 1 and sends.
     */
    public class DelayPTZDirectionRunnable implements Runnable {

        private int mCommandID = -1;
        private boolean mStopFlag = false;
        private int mSpeed = -1;
        private PlayWindow mWindow;

        public DelayPTZDirectionRunnable(int ctrlID, boolean isStop, int speed, PlayWindow win) {
            mDirectionCount++;
            mCommandID = ctrlID;
            mStopFlag = isStop;
            mSpeed = speed;
            mWindow = win;
        }

        @Override
        public void run() {
            if (1 == mDirectionCount) {
                mDirectionCount--;
                ptzAction(mCommandID, mStopFlag, mSpeed, mWindow);
            } else {
                mDirectionCount--;
            }
        }
    }

    /**
     * 做了1000ms延时处理的变倍控制接口
     * 
     */
    public void delayZoomAction(int ctrlID, boolean isStop, int speed, PlayWindow win) {

        // Posted on mHandler with a 1000 ms delay; the runnable is built with stop true and speed
        // 4.
        mHandler.postDelayed(new DealyPTZZoomRunnable(ctrlID, true, 4, win),
                1000);
    }

    /**
     * Uses the same counting scheme as DelayPTZDirectionRunnable, but on mZoomCount.
     */
    public class DealyPTZZoomRunnable implements Runnable {

        private int mCommandID = -1;
        private boolean mStopFlag = false;
        private int mSpeed = -1;
        private PlayWindow mWindow;

        public DealyPTZZoomRunnable(int ctrlID, boolean isStop, int speed, PlayWindow win) {
            mZoomCount++;
            mCommandID = ctrlID;
            mStopFlag = isStop;
            mSpeed = speed;
            mWindow = win;
        }

        @Override
        public void run() {
            if (1 == mZoomCount) {
                mZoomCount--;
                ptzAction(mCommandID, mStopFlag, mSpeed, mWindow);
            } else {
                mZoomCount--;
            }
        }
    }

    /**
     * Called back by each PTZBGReceiver when its command finishes. A failed stop shows nothing,
     * since only non-stop failures report an error, and the cruise button follows only successful
     * cruise commands.
     */
    @Override
    public void onPTZSuccess(int ctrlID, boolean isStop, boolean bSuccess, int errorCode) {
        // 非停止操作失败时提示错误
        if (!bSuccess && !isStop) {
            showPTZErrorInfo(errorCode);
        }
        if (29 == ctrlID && bSuccess) {// 操作的是自动巡航
            updateAutoButtonStatus(isStop);
        }

    }

    // 根据自动巡航的启动和停止状态，更新对应按钮的状态
    private void updateAutoButtonStatus(boolean isStop) {
        // A successful cruise start sets the flag and selects the button, and a successful stop
        // clears both. Both branches post to mHandler, so the change happens on the handler's
        // thread whatever thread the callback arrives on.
        if (!isStop) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showAutoButton(true);
                    setAutoOpen(true);

                }
            });

        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showAutoButton(false);
                    setAutoOpen(false);
                }
            });
        }
    }

    // 显示ptz操作报错信息
    private void showPTZErrorInfo(final int errorCode) {
        // Posted so it can be called from the preset worker thread. mCurWindow and its device name
        // are read when the post runs, so the error is shown for whichever window is current at
        // that moment.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PointMath.showErrorInfo(mCurWindow, mCurWindow.getDevice().getName(), errorCode,
                        true);
            }
        });
    }

    /**
     * Returns the window mode recorded by openPTZ, or the last value given to setSaveWindowMode.
     */
    public int getSaveWindowMode() {
        return mSaveWindowMode;
    }

    public void setSaveWindowMode(int saveWindowMode) {
        mSaveWindowMode = saveWindowMode;
    }

    /**
     * Changes only the flag; the bar and toolbar follow it only through openPTZ and closePTZ.
     */
    public void setPTZOpen(boolean ptzOpen) {
        mPTZOpen = ptzOpen;
    }

    public boolean isPTZOpen() {
        return mPTZOpen;
    }

    /**
     * Reflects the last cruise start or stop that onPTZSuccess reported as successful, or false
     * after closePTZ.
     */
    public boolean isAutoOpen() {
        return mIsAutoOpen;
    }

    public void setAutoOpen(boolean autoOpen) {
        mIsAutoOpen = autoOpen;
    }

    /**
     * onClick and hideAllPTZAction keep the panel flags in step with the panels; setting a flag
     * directly shows or hides nothing.
     */
    public boolean isZoomOpen() {
        return mIsZoomOpen;
    }

    public void setZoomOpen(boolean zoomOpen) {
        mIsZoomOpen = zoomOpen;
    }

    public boolean isFocusOpen() {
        return mFocusOpen;
    }

    public void setFocusOpen(boolean focusOpen) {
        mFocusOpen = focusOpen;
    }

    public boolean isApertureOpen() {
        return mApertureOpen;
    }

    public void setApertureOpen(boolean apertureOpen) {
        mApertureOpen = apertureOpen;
    }

    public boolean isPresetPointOpen() {
        return mPresetPointOpen;
    }

    public void setPresetPointOpen(boolean presetPointOpen) {
        mPresetPointOpen = presetPointOpen;
    }

}
