/*
 * Connects the playback speed bar and the toolbar's speed item to the current PlayWindow. Tapping
 * the toolbar speed item shows or hides the bar, but only while the current window is PLAYING.
 * Tapping a speed entry stores the new ZoomLevel on the window and steps the player one level per
 * fastForward or slowForward call until it reaches that level. It then redraws the selection in
 * both the portrait and landscape bars and updates the toolbar item's drawable. The constructor
 * must take both bar layouts from the activity before findViews, and findViews must run before
 * setListeners, which attaches to the views it found.
 */
package com.hikvision.ivms8720.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

public class PlaybackSpeedControl {
    private Toolbar mToolbar;

    private PlayBackActivity mPalyBackActivity;

    /**
     * Window the speed-entry listener and clickSpeedbarBtnAction act on; it is read again from the
     * activity on every toolbar or speed-entry tap.
     */
    private PlayWindow mCurWindow;

    private LinearLayout mSpeedQuarterLayout;

    private ImageView mSpeedQuarterIv;

    private LinearLayout mSpeedHalfLayout;

    private ImageView mSpeedHalfIv;

    private LinearLayout mSpeedOneLayout;

    private ImageView mSpeedOneIv;

    private LinearLayout mSpeedDoubleLayout;

    private ImageView mSpeedDoubleIv;

    private LinearLayout mSpeedFourfoldLayout;

    private ImageView mSpeedFourfoldIv;

    private LinearLayout mSpeedQuarterLayoutLand;

    private ImageView mSpeedQuarterIvLand;

    private LinearLayout mSpeedHalfLayoutLand;

    private ImageView mSpeedHalfIvLand;

    private LinearLayout mSpeedOneLayoutLand;

    private ImageView mSpeedOneIvLand;

    private LinearLayout mSpeedDoubleLayoutLand;

    private ImageView mSpeedDoubleIvLand;

    private LinearLayout mSpeedFourfoldLayoutLand;

    private ImageView mSpeedFourfoldIvLand;

    /**
     * Portrait and landscape containers hold the same child ids, so every speed entry exists twice
     * and both copies are kept in the same selected state.
     */
    private LinearLayout mSpeedLayout;
    
    private LinearLayout mSpeedLayoutLand;

    public PlaybackSpeedControl(PlayBackActivity activity, Toolbar playBackToolbar) {
        mPalyBackActivity = activity;
        mToolbar = playBackToolbar;
        mSpeedLayout = activity.getSpeedBarLayout();
       //竖屏id
        mSpeedLayoutLand = activity.getSpeedBarLayoutLand();
        //横屏id
        findViews();
        // Needs the views found just above, since it registers click listeners on them.
        setListeners();
    }

    /**
     * Each lookup is scoped to its own container because both containers reuse the same ids; the
     * casts require those ids to be a LinearLayout and an ImageView.
     */
    private void findViews() {
    	//竖屏控件
        mSpeedQuarterLayout = (LinearLayout) mSpeedLayout.findViewById(R.id.playback_speed_quarter);
        mSpeedQuarterIv = (ImageView) mSpeedLayout.findViewById(R.id.playback_speed_quarter_img);
        mSpeedHalfLayout = (LinearLayout) mSpeedLayout.findViewById(R.id.playback_speed_half);
        mSpeedHalfIv = (ImageView) mSpeedLayout.findViewById(R.id.playback_speed_half_img);
        mSpeedOneLayout = (LinearLayout) mSpeedLayout.findViewById(R.id.playback_speed_one);
        mSpeedOneIv = (ImageView) mSpeedLayout.findViewById(R.id.playback_speed_one_img);
        mSpeedDoubleLayout = (LinearLayout) mSpeedLayout.findViewById(R.id.playback_speed_double);
        mSpeedDoubleIv = (ImageView) mSpeedLayout.findViewById(R.id.playback_speed_double_img);
        mSpeedFourfoldLayout = (LinearLayout) mSpeedLayout.findViewById(R.id.playback_speed_fourfold);
        mSpeedFourfoldIv = (ImageView) mSpeedLayout.findViewById(R.id.playback_speed_fourfold_img);
        
       //横屏控件
        mSpeedQuarterLayoutLand = (LinearLayout) mSpeedLayoutLand.findViewById(R.id.playback_speed_quarter);
        mSpeedQuarterIvLand = (ImageView) mSpeedLayoutLand.findViewById(R.id.playback_speed_quarter_img);
        mSpeedHalfLayoutLand = (LinearLayout) mSpeedLayoutLand.findViewById(R.id.playback_speed_half);
        mSpeedHalfIvLand = (ImageView) mSpeedLayoutLand.findViewById(R.id.playback_speed_half_img);
        mSpeedOneLayoutLand = (LinearLayout) mSpeedLayoutLand.findViewById(R.id.playback_speed_one);
        mSpeedOneIvLand = (ImageView) mSpeedLayoutLand.findViewById(R.id.playback_speed_one_img);
        mSpeedDoubleLayoutLand = (LinearLayout) mSpeedLayoutLand.findViewById(R.id.playback_speed_double);
        mSpeedDoubleIvLand = (ImageView) mSpeedLayoutLand.findViewById(R.id.playback_speed_double_img);
        mSpeedFourfoldLayoutLand = (LinearLayout) mSpeedLayoutLand.findViewById(R.id.playback_speed_fourfold);
        mSpeedFourfoldIvLand = (ImageView) mSpeedLayoutLand.findViewById(R.id.playback_speed_fourfold_img);
    }

    private void setListeners() {
        Toolbar.OnItemClickListener itemListener = new Toolbar.OnItemClickListener() {
            @Override
            public void onItemClick(Toolbar.ActionImageButton actionImageButton) {
                // This listener handles only the PLAY_SPEED item and ignores other toolbar items.
                if (actionImageButton.getItemData().getType() == Toolbar.ItemType.PLAY_SPEED) {
                    mCurWindow = mPalyBackActivity.getCurrentWindow();
                    // With no window, or a window that is not PLAYING, the tap is ignored, so the
                    // bar cannot be opened for idle or paused playback.
                    if (mCurWindow != null && mCurWindow.getStatus() == PlayWindow.WindowStatus.PLAYING) {
                        if (mToolbar.isItemSelected(Toolbar.ItemType.PLAY_SPEED)) {
                            clickToolbarSpeedAction(false);
                        } else {
                            // Enlarge mode on the current window's surface is closed before the
                            // speed bar is shown, so the two are not selected together.
                            if (mToolbar.isItemSelected(Toolbar.ItemType.ENLARGE)) {
                                mPalyBackActivity.getToolbarControl().getEnlageControl().closeEnlarge(mCurWindow.getContainer().getSurfaceView());
                            }
                            clickToolbarSpeedAction(true);
                        }
                    }
                }
            }
        };

        mToolbar.addOnItemClickListener(itemListener);
                                
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurWindow = mPalyBackActivity.getCurrentWindow();
                // Views are matched by identity, and each portrait entry and its landscape twin
                // map to the same level.
                if (view == mSpeedQuarterLayout||view == mSpeedQuarterLayoutLand) {
                	clickSpeedbarBtnAction(PlayWindow.ZoomLevel.QUARTER);
                } else if (view == mSpeedHalfLayout||view == mSpeedHalfLayoutLand) {
                    clickSpeedbarBtnAction(PlayWindow.ZoomLevel.HALF);
                } else if (view == mSpeedOneLayout||view == mSpeedOneLayoutLand) {
                    clickSpeedbarBtnAction(PlayWindow.ZoomLevel.ONE);
                } else if (view == mSpeedDoubleLayout||view == mSpeedDoubleLayoutLand) {
                    clickSpeedbarBtnAction(PlayWindow.ZoomLevel.DOUBLE);
                } else if (view == mSpeedFourfoldLayout||view == mSpeedFourfoldLayoutLand) {
                    clickSpeedbarBtnAction(PlayWindow.ZoomLevel.FOURFOLD);
                }
            }
        };

        // A single listener serves all ten entries; it tells them apart by the view it receives.
        mSpeedQuarterLayout.setOnClickListener(listener);
        mSpeedHalfLayout.setOnClickListener(listener);
        mSpeedOneLayout.setOnClickListener(listener);
        mSpeedDoubleLayout.setOnClickListener(listener);
        mSpeedFourfoldLayout.setOnClickListener(listener);
        
        mSpeedQuarterLayoutLand.setOnClickListener(listener);
        mSpeedHalfLayoutLand.setOnClickListener(listener);
        mSpeedOneLayoutLand.setOnClickListener(listener);
        mSpeedDoubleLayoutLand.setOnClickListener(listener);
        mSpeedFourfoldLayoutLand.setOnClickListener(listener);
        
        
    }

    /**
     * Toolbar selection and bar visibility are set together from one flag, so they stay in step.
     */
    public void clickToolbarSpeedAction(boolean show) {
        mToolbar.setItemSelected(Toolbar.ItemType.PLAY_SPEED, show);
        mPalyBackActivity.setSpeedbarVisiable(show);
    }

    /**
     * Expects mCurWindow to be non-null; onClick sets it immediately before calling this method.
     */
    private void clickSpeedbarBtnAction(PlayWindow.ZoomLevel newRatio) {
        // The old level must be read before setRatio overwrites it, because the step count is the
        // gap between the two levels.
        PlayWindow.ZoomLevel oldRatio = mCurWindow.getRatio();
        mCurWindow.setRatio(newRatio);
        
        chanageSpeedAction(mCurWindow, oldRatio, newRatio);

        updateSpeedIconState(mCurWindow, newRatio);
    }
    
    /**
     * Each call moves the speed one level. For example, if newRatio.value is 2 above
     * oldRatio.value, fastForward runs twice; if it is 1 below, slowForward runs once; equal
     * levels cause no call.
     */
    public void chanageSpeedAction(PlayWindow window, PlayWindow.ZoomLevel oldRatio, PlayWindow.ZoomLevel newRatio) {
        int diff = newRatio.value - oldRatio.value;

        // 每次调用改变一级速度
        if (diff < 0) {
            for (int i = 0; i < -diff; i++) {
                PlayBusiness.getPlaybackInstance().slowForward(window.getContainer().getSurfaceView());
            }
        } else if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                PlayBusiness.getPlaybackInstance().fastForward(window.getContainer().getSurfaceView());
            }
        }
        
    }

    /**
     * Syncs the check marks and the toolbar drawable with a window's speed. A window that is null,
     * or neither PLAYING nor PAUSE, gets the bar hidden, the toolbar item deselected and the
     * one-speed drawable; otherwise the matching portrait and landscape pair is marked.
     */
    public void updateSpeedIconState(PlayWindow window, PlayWindow.ZoomLevel newRatio) {
        if ((window == null) || ((window.getStatus() != PlayWindow.WindowStatus.PLAYING) && (window.getStatus() != PlayWindow.WindowStatus.PAUSE))) {
            mPalyBackActivity.setSpeedbarVisiable(false); 
        //横竖屏都应该隐藏
            mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_one_s);
            mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_one_s);
            mToolbar.setItemSelected(Toolbar.ItemType.PLAY_SPEED, false);
        }else {
            // Every entry is cleared first, so exactly one pair is left selected once the switch
            // runs.
            mSpeedQuarterIv.setSelected(false);
            mSpeedQuarterIvLand.setSelected(false);
            mSpeedHalfIv.setSelected(false);
            mSpeedHalfIvLand.setSelected(false);
            mSpeedOneIv.setSelected(false);
            mSpeedOneIvLand.setSelected(false);
            mSpeedDoubleIv.setSelected(false);
            mSpeedDoubleIvLand.setSelected(false);
            mSpeedFourfoldIv.setSelected(false);
            mSpeedFourfoldIvLand.setSelected(false);
            // A null newRatio redraws from the level already stored on the window, for example
            // after a window switch.
            PlayWindow.ZoomLevel curRatio = newRatio == null ? window.getRatio() : newRatio;
            switch (curRatio) {
                case QUARTER:
                    mSpeedQuarterIv.setSelected(true);
                    mSpeedQuarterIvLand.setSelected(true);
                    mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_quarter_s);
                    mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_quarter_s);
                    break;
                case HALF:
                    mSpeedHalfIv.setSelected(true);
                    mSpeedHalfIvLand.setSelected(true);
                    mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_half_s);
                    mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_half_s);
                    break;
                case ONE:
                    mSpeedOneIv.setSelected(true);
                    mSpeedOneIvLand.setSelected(true);
                    mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_one_s);
                    mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_one_s);
                    break;
                case DOUBLE:
                    mSpeedDoubleIv.setSelected(true);
                    mSpeedDoubleIvLand.setSelected(true);
                    mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_double_s);
                    mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_double_s);
                    break;
                case FOURFOLD:
                    mSpeedFourfoldIv.setSelected(true);
                    mSpeedFourfoldIvLand.setSelected(true);
                    mPalyBackActivity.getToolbarControl().getItemDataList().get(3).setId(R.drawable.playback_speed_fourfold_s);
                    mPalyBackActivity.getToolbarControl().getItemDataListLand().get(3).setId(R.drawable.fullscreen_playback_speed_fourfold_s);
                    mSpeedFourfoldIv.setSelected(true);
                    break;
            }
        }
        // Runs in both branches, so the drawable id changes above reach the toolbar.
        mToolbar.relayout();
    }



    /*
     * 窗口不在播放状态时隐藏速度栏
     */
    public void checkHideSpeedBar(PlayWindow window) {
        // Unlike updateSpeedIconState, a paused window also hides the bar here, because anything
        // but PLAYING counts.
        if (window.getStatus() != PlayWindow.WindowStatus.PLAYING) {
            mToolbar.setItemSelected(Toolbar.ItemType.PLAY_SPEED, false);
            mPalyBackActivity.setSpeedbarVisiable(false);
        }
    }

    /**
     * The window must be non-null, because checkHideSpeedBar reads its status. Hiding runs first,
     * then the icons are refreshed for the given level or, when that is null, the window's stored
     * one.
     */
    public void updateSpeedUI(PlayWindow curWindow, PlayWindow.ZoomLevel mRatio) {
            checkHideSpeedBar(curWindow);
            updateSpeedIconState(curWindow, mRatio);
            enableSpeedIcon(curWindow);
    }

    public void enableSpeedIcon(PlayWindow window) {
        if ((window.getStatus() == PlayWindow.WindowStatus.PAUSE) || (window.getStatus() == PlayWindow.WindowStatus.IDLE)) {
        } else  {
        }
    }

}
