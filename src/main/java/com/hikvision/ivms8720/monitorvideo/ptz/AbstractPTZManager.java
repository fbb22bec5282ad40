/*
 * Drives a PTZ control panel. init binds the zoom, focus, aperture, preset, auto-turn and close
 * buttons, and tapping a menu button opens a pop-up view that a subclass inflates through
 * getMenuView and the activity adds as content. Held menu buttons send START on press and STOP on
 * release through performPTZOnTouch. The preset menu steps a shared index between 1 and 256 on a
 * timer and sends it on set or invoke. Only one menu is open at a time, tracked by currrentMenuOn
 * and menuView, and opening one stops auto-turn; subclasses must set panel and activity and call
 * init before the panel is shown.
 */
package com.hikvision.ivms8720.monitorvideo.ptz;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.entity.GearBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base manager of the PTZ control panel and its menus.
 */
public abstract class AbstractPTZManager {
    /**
     * Step interval in milliseconds while a preset arrow is held, counted from the end of the
     * initial delay.
     */
    private static final int TIMER_PERIOD = 100;// timer period to execute task
    /**
     * Milliseconds a preset arrow must be held before repeated stepping begins; a shorter press
     * moves the index by one, on release.
     */
    private static final int TIMER_DELAY = 1000;
    /**
     * Inclusive bounds of presetPointIndex; the arrows stop stepping when the index reaches them.
     */
    private static final int MIN_PRESET_POINT_INDEX = 1;
    private static final int MAX_PRESET_POINT_INDEX = 256;
    protected GearBean gearBean;// gear model
    /**
     * Created when the manager is constructed, so it posts to that thread's Looper; timer ticks
     * use it so the preset label is not changed from the timer thread.
     */
    private Handler handler = new Handler();
    /**
     * The menu button whose menu is open, or null; clicking that button again closes the menu.
     */
    private View currrentMenuOn = null;// currently selected menu button
    protected Activity activity;
    protected View panel;
    /**
     * Kept so removeMenuView can detach it from the activity's content before another menu opens
     * or the panel hides.
     */
    private View menuView;// currently shown menu view
    /**
     * Shared by both preset arrows and the set and invoke buttons, and kept between menu openings,
     * so reopening the preset menu shows the last chosen value.
     */
    private int presetPointIndex = MIN_PRESET_POINT_INDEX;// index of preset point
    // button
    protected ImageView ivZoom, ivFocus, ivAperture, ivPreset, ivAutoTurn, ivClose;
    /**
     * Lets opening a menu or hiding the panel switch auto-turn off with a synthetic click.
     */
    private boolean isAutoTurnOn = false;// indicate if auto-turn on
    private View.OnClickListener autoTurnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The flag is flipped first, so the selected look and the START or STOP action both
            // follow the new value; code 29 is sent with either action.
            isAutoTurnOn = !isAutoTurnOn;
            ivAutoTurn.setSelected(isAutoTurnOn);

            String action = isAutoTurnOn ? "START" : "STOP";
            PTZBusiness.getInstance().ptzCtrl(activity, gearBean, action, 29);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Any open menu is closed first. If the tapped button is the one already open, the tap
            // only closes it, so each menu button toggles its menu.
            if (currrentMenuOn != null) {
                currrentMenuOn.setSelected(false);
                removeMenuView();

                if (v == currrentMenuOn) {
                    currrentMenuOn = null;
                    return;
                }
            }

            currrentMenuOn = v;
            currrentMenuOn.setSelected(true);

            // A synthetic click on the auto-turn button turns it off and sends its STOP before the
            // new menu can send commands.
            if (isAutoTurnOn) {
                ivAutoTurn.performClick();// stop auto-turn
            }
            switch (v.getId()) {
                // Zoom, focus and aperture share the plus-minus layout. They differ only in the
                // title and in the codes sent by the left and right buttons: 12 and 11 here, 14
                // and 13 for focus, 16 and 15 for aperture.
                case R.id.ivZoom:
                    menuView = getMenuView(R.layout.ptz_menu_view_plus_minus);
                    activity.addContentView(menuView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((TextView) menuView.findViewById(R.id.tvTitle)).setText("\u53d8\u500d");

                    menuView.findViewById(R.id.ivLeft).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            performPTZOnTouch(motionEvent, 12);
                            // Returning true consumes the down event, so the rest of the gesture
                            // comes to this listener, and the STOP on release depends on that.
                            return true;
                        }
                    });

                    menuView.findViewById(R.id.ivRight).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            performPTZOnTouch(motionEvent, 11);
                            return true;
                        }
                    });

                    break;

                case R.id.ivFocus:
                    menuView = getMenuView(R.layout.ptz_menu_view_plus_minus);
                    activity.addContentView(menuView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((TextView) menuView.findViewById(R.id.tvTitle)).setText("\u805a\u7126");

                    menuView.findViewById(R.id.ivLeft).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            performPTZOnTouch(motionEvent, 14);
                            return true;
                        }
                    });

                    menuView.findViewById(R.id.ivRight).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            performPTZOnTouch(motionEvent, 13);
                            return true;
                        }
                    });

                    break;

                case R.id.ivAperture:
                    menuView = getMenuView(R.layout.ptz_menu_view_plus_minus);
                    activity.addContentView(menuView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((TextView) menuView.findViewById(R.id.tvTitle)).setText("\u5149\u5708");

                    menuView.findViewById(R.id.ivLeft).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            performPTZOnTouch(motionEvent, 16);
                            return true;
                        }
                    });

                    menuView.findViewById(R.id.ivRight).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            performPTZOnTouch(motionEvent, 15);
                            return true;
                        }
                    });

                    break;

                // preset points
                case R.id.ivPreset:
                    // The label is filled before the view is added, so it opens showing the
                    // current presetPointIndex.
                    menuView = getMenuView(R.layout.ptz_menu_view_preset);
                    final TextView textView = (TextView) menuView.findViewById(R.id.tv);
                    textView.setText(getShowPresetPoint(presetPointIndex));
                    activity.addContentView(menuView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // One listener serves both arrows, so each event recomputes the direction and
                    // the bound from the id of the touched view.
                    View.OnTouchListener presetTouchListener = new View.OnTouchListener() {
                        private int calUnit;// -1 for the left button, 1 for the right one
                        private int criticalNum;// bound at which stepping stops
                        private Timer timer = null;
                        private TimerTask timerTask = null;

                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {

                            // For the left arrow the bound is 1 and the step is -1; for the right
                            // arrow they are 256 and +1.
                            criticalNum = (v.getId() == R.id.ivLeft ? MIN_PRESET_POINT_INDEX : MAX_PRESET_POINT_INDEX);
                            calUnit = (v.getId() == R.id.ivLeft ? -1 : 1);

                            // take appropriate action
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                // At the bound a press starts no timer, so pressing left at 1 does
                                // nothing.
                                if (presetPointIndex != criticalNum) {

                                    // keep stepping while the button is held
                                    timerTask = new TimerTask() {

                                        @Override
                                        public void run() {

                                            synchronized (this) {

                                                // Runs on the Timer's thread. It cancels the timer
                                                // once the bound is reached and otherwise steps the
                                                // index, posting the label change through handler.
                                                if (presetPointIndex == criticalNum) {
                                                    timer.cancel();

                                                } else {
                                                    presetPointIndex += calUnit;
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            textView.setText(getShowPresetPoint(presetPointIndex));
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    };

                                    // The timer is a daemon timer, so it does not keep the process
                                    // alive. Example: holding right from 5 for about 1.35 s gives
                                    // ticks near 1.0, 1.1, 1.2 and 1.3 s, reaching 9, and the
                                    // release step then makes it 10.
                                    timer = new Timer(true);
                                    timer.schedule(timerTask, TIMER_DELAY, TIMER_PERIOD);
                                }

                            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                // Release adds one more step unless the bound is reached, so a tap
                                // shorter than TIMER_DELAY moves 5 to 6. The timer is then
                                // cancelled and dropped, so the next press schedules a fresh one.
                                synchronized (this) {
                                    if (presetPointIndex != criticalNum) {
                                        presetPointIndex += calUnit;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                textView.setText(getShowPresetPoint(presetPointIndex));
                                            }
                                        });

                                        if (timerTask != null) {
                                            timerTask.cancel();
                                        }

                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                    }
                                }
                            }

                            return true;
                        }
                    };

                    menuView.findViewById(R.id.ivLeft).setOnTouchListener(presetTouchListener);
                    menuView.findViewById(R.id.ivRight).setOnTouchListener(presetTouchListener);

                    // set preset point
                    menuView.findViewById(R.id.btnSet).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Sends the current presetPointIndex with code 8 and START;
                                    // the index stays within 1 to 256 because it starts at 1 and
                                    // the arrows stop at the bounds.
                                    PTZBusiness.getInstance().ptzPresetCtrl(activity, gearBean,
                                            "START", 8, presetPointIndex);
                                }
                            });

                    // go to preset point
                    menuView.findViewById(R.id.btnInvoke).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Same call as the set button but with code 39, using the
                                    // current presetPointIndex.
                                    PTZBusiness.getInstance().ptzPresetCtrl(activity, gearBean,
                                            "START", 39, presetPointIndex);
                                }
                            });
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * show the PTZ control panel
     *
     * @param gearBean gear model
     * @param callback the callback
     */
    public void showPTZControlPanel(GearBean gearBean, OnPTZAreaStateCallback callback) {

        // A null gearBean is rejected before any state changes, since every command sent from the
        // panel passes gearBean on. The callback parameter is not read here; HorizontalPTZManager
        // handles it before calling this method.
        if (gearBean == null) {
            throw new IllegalArgumentException("gearBean is null");
        }

        this.gearBean = gearBean;
        panel.setVisibility(View.VISIBLE);

    }

    /**
     * hide the PTZ control panel
     */
    public void hidePTZControlPanel() {

        // Clicking the open menu button takes the toggle branch of onClickListener, which
        // deselects the button, removes its menu and clears currrentMenuOn.
        if (currrentMenuOn != null) {
            currrentMenuOn.performClick();
        }

        // The synthetic click flips auto-turn off and sends STOP with code 29.
        if (isAutoTurnOn) {
            ivAutoTurn.performClick();
        }

        // Also removes a menu view that is still attached without a selected button; when menuView
        // is already null it does nothing.
        removeMenuView();
        panel.setVisibility(View.GONE);
    }

    /**
     * get subview of panel
     *
     * @param id id of the subview
     * @return the subview
     */
    protected <T extends View> T $(int id) {
        // The cast is unchecked, so a wrong target type shows up as ClassCastException where the
        // result is assigned, and an id missing from panel returns null.
        return (T) panel.findViewById(id);
    }

    /**
     * find the panel buttons and bind their listeners
     *
     */
    protected void init() {
        // zoom
        ivZoom = $(R.id.ivZoom);
        // Needs panel set first, as the builders do before calling init. Every id looked up here
        // must exist in the panel layout, or the listener call fails on null.
        ivZoom.setOnClickListener(onClickListener);

        // focus
        ivFocus = $(R.id.ivFocus);
        ivFocus.setOnClickListener(onClickListener);

        // aperture
        ivAperture = $(R.id.ivAperture);
        ivAperture.setOnClickListener(onClickListener);

        // preset points
        ivPreset = $(R.id.ivPreset);
        ivPreset.setOnClickListener(onClickListener);

        // auto-turn
        ivAutoTurn = $(R.id.ivAuto);
        ivAutoTurn.setOnClickListener(autoTurnClickListener);

        // close the panel
        ivClose = $(R.id.ivClose);
        // hidePTZControlPanel is dispatched to any subclass override, so a subclass's hide steps
        // also run for the close button.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePTZControlPanel();
            }
        });
    }

    /**
     * remove the currently shown menu view
     */
    protected void removeMenuView() {

        // Detaches the view only while it still has a parent and clears the reference either way,
        // so later calls do nothing.
        if (menuView != null) {
            ViewGroup parent = (ViewGroup) menuView.getParent();
            if (parent != null) {
                parent.removeView(menuView);
            }
            menuView = null;
        }
    }

    /**
     * format a preset index as three digits; out-of-range values show as 001
     */
    private String getShowPresetPoint(int index) {
        // Pads the index to three digits: 7 gives 007, 42 gives 042 and 256 gives 256, while 0 or
        // 257 falls outside the bounds and shows as 001.
        String text = "";

        if (index < MIN_PRESET_POINT_INDEX || index > MAX_PRESET_POINT_INDEX) {
            text = "001";
        } else if (index >= MIN_PRESET_POINT_INDEX && index < 10) {
            text = "00" + index;
        } else if (index >= 10 && index < 100) {
            text = "0" + index;
        } else {
            text = index + "";
        }

        return text;
    }

    /**
     * get the view to show PTZ menu
     *
     * @param layoutId id of the layout
     * @return the view
     */
    protected abstract View getMenuView(int layoutId);

    /**
     * send ptz control command when the panel had been touched
     *
     * @param motionEvent the motion event
     * @param ptzCode     ptz code
     */
    protected void performPTZOnTouch(MotionEvent motionEvent, int ptzCode) {
        // Move events are ignored; only press (START) and release or cancel (STOP) send commands.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
                motionEvent.getAction() == MotionEvent.ACTION_DOWN){

            String action = motionEvent.getAction() == MotionEvent.ACTION_DOWN ? "START" : "STOP";
            // PTZBusiness receives the activity set by the builder and the gearBean stored by
            // showPTZControlPanel, together with the same code for START and STOP.
            PTZBusiness.getInstance().ptzCtrl(activity, gearBean, action, ptzCode);
        }
    }
}
