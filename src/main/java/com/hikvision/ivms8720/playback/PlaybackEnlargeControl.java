/*
 * Turns digital zoom on and off for the selected playback window from the toolbar's enlarge
 * button. The flag mIsEnlargeOpen drives the toggle. Opening attaches a pinch listener to the
 * window's surface view, which passes each pinch to the playback engine as a display region.
 * Closing detaches the listener and restores the full picture. updateEnlargeState keeps the flag,
 * the button's selected look and the top layout in step.
 */
package com.hikvision.ivms8720.playback;

import com.framework.widget.CustomRect;
import com.framework.widget.CustomSurfaceView;
import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

/**
 * The digital zoom button of the playback toolbar: while it is on, a pinch on the current window
 * shows only the pinched region of the picture.
 */
public class PlaybackEnlargeControl {

    private final PlayBackActivity mActivity;
    private final Toolbar mToolbar;
    /**
     * One flag for the whole controller, not one per window; it is false until the first open.
     */
    private boolean mIsEnlargeOpen = false;

    public PlaybackEnlargeControl(PlayBackActivity activity, Toolbar toolbar) {
        mActivity = activity;
        mToolbar = toolbar;
        mToolbar.addOnItemClickListener(new Toolbar.OnItemClickListener() {
            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (btn.getItemData().getType() == Toolbar.ItemType.ENLARGE) {
                    PlayWindow window = mActivity.getCurrentWindow();
                    // Zoom works on a paused picture as well as a playing one; in any other status
                    // the press is ignored.
                    if (window != null && (window.getStatus() == PlayWindow.WindowStatus.PLAYING
                            || window.getStatus() == PlayWindow.WindowStatus.PAUSE)) {
                        CustomSurfaceView surfaceView = window.getContainer().getSurfaceView();
                        if (mIsEnlargeOpen) {
                            closeEnlarge(surfaceView);
                        } else {
                            openEnlarge(surfaceView);
                        }
                    }
                }
            }
        });
    }

    private void openEnlarge(final CustomSurfaceView surfaceView) {
        // Opening zoom hides the speed bar and unselects its button, so the two are never open
        // together.
        if (mActivity.isSpeedbarVisiable()) {
            mToolbar.setItemSelected(Toolbar.ItemType.PLAY_SPEED, false);
            mActivity.setSpeedbarVisiable(false);
        }
        surfaceView.setOnZoomListener(new CustomSurfaceView.OnZoomListener() {
            @Override
            public void onZoomChange(CustomRect start, CustomRect end) {
                PlayBusiness.getPlaybackInstance().setDisplayRegion(surfaceView, true, start, end);
            }
        });
        updateEnlargeState(true);
    }

    public void closeEnlarge(CustomSurfaceView surfaceView) {
        // The listener is removed first, so no pinch can set a region after the reset on the next
        // line.
        surfaceView.setOnZoomListener(null);
        PlayBusiness.getPlaybackInstance().setDisplayRegion(surfaceView, false, null, null);
        updateEnlargeState(false);
    }

    private void updateEnlargeState(boolean open) {
        mIsEnlargeOpen = open;
        mToolbar.setItemSelected(Toolbar.ItemType.ENLARGE, open);
        // Closed zoom passes null, so the top layout drops the zoom view.
        mActivity.getTopLayoutControl().changeTopLayout(open ? Toolbar.ItemType.ENLARGE : null);
    }
}
