/*
 * Shows and hides the portrait pan-tilt-zoom panel with slide animations and turns presses on four
 * direction buttons into command codes. PTZBuilder stores the panel and activity on a new manager,
 * and build() calls init(), which attaches one shared touch listener to the four buttons. The show
 * and hide methods use the activity to load the animations and run them on the panel. They report
 * to OnPTZAreaStateCallback only when each animation ends. A press sets a highlighted background,
 * passes the direction code to performPTZOnTouch and notifies OnPTZActionListener of a start; a
 * release or cancel restores the background and notifies a stop with the same code.
 */
package com.hikvision.ivms8720.monitorvideo.ptz;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.framework.animation.AnimationListenerAdapter;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.entity.GearBean;

/**
 * Description : 竖屏ptz管理器：负责竖屏云台的显示隐藏
 */

public class VerticalPTZManager extends AbstractPTZManager {

    /**
     * Container whose background changes to show which direction is pressed; it is looked up once
     * in init(), so the touch listener relies on init() having run.
     */
    private LinearLayout mPtzControlLy;

    /**
     * Keeps the last non-null callback passed to showPTZControlPanel and is also used by
     * hidePTZControlPanel.
     */
    private OnPTZAreaStateCallback onPTZAreaStateCallback;
    private OnPTZActionListener onPTZActionListener;

    /**
     * Tracks whether the panel was last shown, so that hide runs its animation only after a show.
     */
    private boolean isShown = false;


    /**
     * Each builder owns one manager; view() and context() reject null, but build() does not check
     * that they were called. Calling build() twice runs init() again on the same instance.
     */
    public static class PTZBuilder {
        private VerticalPTZManager ptzManager = new VerticalPTZManager();

        public VerticalPTZManager build() {
            ptzManager.init();
            return ptzManager;
        }

        public PTZBuilder view(View panel) {
            if (panel == null) {
                throw new IllegalArgumentException("panel is null");
            }
            ptzManager.panel = panel;
            return this;
        }

        public PTZBuilder context(Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("activity is null");
            }
            ptzManager.activity = activity;
            return this;
        }
    }

    @Override
    protected void init() {
        super.init();
        //设置ptz方向键监听
        $(R.id.ptz_top_btn).setOnTouchListener(cloudTouchListener);
        $(R.id.ptz_bottom_btn).setOnTouchListener(cloudTouchListener);
        $(R.id.ptz_left_btn).setOnTouchListener(cloudTouchListener);
        $(R.id.ptz_right_btn).setOnTouchListener(cloudTouchListener);
        mPtzControlLy = (LinearLayout) $(R.id.ptz_control_ly);
    }


    /**
     * 显示云台面板
     *
     * @param gearBean                面板对应的档位信息
     * @param onPTZAreaStateCallback 面板状态回调
     */
    @Override
    public void showPTZControlPanel(GearBean gearBean, OnPTZAreaStateCallback onPTZAreaStateCallback) {
        // A null argument keeps the earlier callback, so a later show or hide still reports to it;
        // super still receives the argument as given, which may be null.
        if (onPTZAreaStateCallback != null) {
            this.onPTZAreaStateCallback = onPTZAreaStateCallback;
        }
        // Set without checking the current state, so showing twice replays the slide-in animation.
        isShown = true;
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_in_from_bottom);
        //动画监听
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                //动画结束后通知其他控件ptz区域已显示
                if (VerticalPTZManager.this.onPTZAreaStateCallback != null) {
                    VerticalPTZManager.this.onPTZAreaStateCallback.onAreaShow();
                }
            }
        });
        panel.startAnimation(animation);
        // The superclass handling starts after the animation starts; the area callback fires only
        // when the animation ends, not here.
        super.showPTZControlPanel(gearBean, onPTZAreaStateCallback);
    }

    /**
     * 隐藏云台面板
     */
    @Override
    public void hidePTZControlPanel() {
        // Hiding before any show, or hiding twice, does nothing: there is no animation, no
        // onAreaDisappear and no super call.
        if (isShown) {
            isShown = false;
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_out_to_bottom);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    if (VerticalPTZManager.this.onPTZAreaStateCallback != null) {
                        VerticalPTZManager.this.onPTZAreaStateCallback.onAreaDisappear();
                    }
                }
            });
            panel.startAnimation(animation);
            super.hidePTZControlPanel();
        }
    }

    /**
     * 获得要显示的云台面板
     *
     * @param layoutId 面板xml中根布局layoutId
     * @return 面板视图
     */
    @Override
    protected View getMenuView(int layoutId) {
        // Inflating with a null root ignores the XML root's layout params, so the view is placed
        // by setX and setY below, not by a parent layout.
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        // Positioning waits for the first layout pass, because getWidth() returns 0 until the view
        // has been measured.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //测量控件宽高
            @Override
            public void onGlobalLayout() {
                // Centres the view horizontally with integer division. For example, a screen width
                // of 1080 and a view width of 400 give 540 - 200 = 340; an odd width such as 1081
                // is truncated to 540.
                int x = MyApplication.getInstance().getScreenInitControl().getScreenWidth() / 2 - view.getWidth() / 2;
                //水平居中，纵向位于面板高度减200处
                view.setX(x);
                // Sets the top to 200 px above the panel's bottom, using the panel height at the
                // time of this layout pass; with an 800 px panel, y is 600.
                view.setY(panel.getHeight() - 200);
                // The listener removes itself, so the view is positioned only once and later size
                // changes do not move it.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return view;
    }

    /**
     * 云台动作监听
     */
    private View.OnTouchListener cloudTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getAction is compared without masking, so multi-touch events match neither case;
            // a cancel is handled like a release.
            int action = event.getAction();
            // One listener serves all four buttons, and v.getId() picks the direction code.
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.ptz_top_btn:
                            // On release, the neutral background replaces any direction highlight.
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            // The same code as the press is passed with the release event, and the
                            // stop notification follows, so every start is paired with a stop for
                            // the same direction.
                            performPTZOnTouch(event, PtzCmd.CUSTOM_CMD_UP);
                            notifyPTZActionStop(PtzCmd.CUSTOM_CMD_UP);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            performPTZOnTouch(event, PtzCmd.CUSTOM_CMD_LEFT);
                            notifyPTZActionStop(PtzCmd.CUSTOM_CMD_LEFT);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            performPTZOnTouch(event, PtzCmd.CUSTOM_CMD_RIGHT);
                            notifyPTZActionStop(PtzCmd.CUSTOM_CMD_RIGHT);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            performPTZOnTouch(event, PtzCmd.CUSTOM_CMD_DOWN);
                            notifyPTZActionStop(PtzCmd.CUSTOM_CMD_DOWN);
                            break;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.ptz_top_btn:
                            // Each direction has its own highlight drawable, and the release
                            // branch resets all of them to ptz_bg.
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
                            performPTZOnTouch(event, PtzCmd.CUSTOM_CMD_UP);
                            // Listeners are notified after performPTZOnTouch, so they see the
                            // action only after it has been issued.
                            notifyPTZActionStart(PtzCmd.CUSTOM_CMD_UP);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel);
                            performPTZOnTouch(event, PtzCmd.CUSTOM_CMD_LEFT);
                            notifyPTZActionStart(PtzCmd.CUSTOM_CMD_LEFT);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel);
                            performPTZOnTouch(event, PtzCmd.CUSTOM_CMD_RIGHT);
                            notifyPTZActionStart(PtzCmd.CUSTOM_CMD_RIGHT);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel);
                            performPTZOnTouch(event, PtzCmd.CUSTOM_CMD_DOWN);
                            notifyPTZActionStart(PtzCmd.CUSTOM_CMD_DOWN);
                            break;
                    }
                    break;
            }
            // Returning false leaves the event to the view's own onTouchEvent. UP and CANCEL reach
            // this listener only if that handler consumes the DOWN.
            return false;
        }
    };

    /**
     * 通知云台动作开始
     *
     * @param cmdCode 云台控制码
     */
    private void notifyPTZActionStart(int cmdCode) {
        // With no listener set, start notifications are dropped without error.
        if (onPTZActionListener != null) {
            onPTZActionListener.onPTZActionStart(cmdCode);
        }
    }

    /**
     * 通知云台动作结束
     *
     * @param cmdCode 云台控制码
     */
    private void notifyPTZActionStop(int cmdCode) {
        // With no listener set, stop notifications are dropped without error; the background and
        // performPTZOnTouch still run.
        if (onPTZActionListener != null) {
            onPTZActionListener.onPTZActionStop(cmdCode);
        }
    }


    /**
     * Replaces any earlier listener; passing null stops further start and stop notifications.
     */
    public void setOnPTZActionListener(OnPTZActionListener onPTZActionListener) {
        this.onPTZActionListener = onPTZActionListener;
    }

    /**
     * 通知云台动作监听
     */
    public interface OnPTZActionListener {

        /**
         * 云台动作开始
         *
         * @param cmdCode 云台控制码
         */
        void onPTZActionStart(int cmdCode);

        /**
         * 云台动作结束
         *
         * @param cmdCode 云台控制码
         */
        void onPTZActionStop(int cmdCode);
    }
}
