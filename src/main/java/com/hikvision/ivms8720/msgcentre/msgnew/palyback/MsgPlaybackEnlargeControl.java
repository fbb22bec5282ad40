/*
 * Toggles digital zoom on the current playback window from the toolbar's enlarge button. A click
 * on a playing or paused window flips zoom on or off according to mIsEnlargeOpen. Opening hides
 * the speed bar and installs a zoom listener on the window's surface view; the listener passes
 * each start and end rectangle to the playback instance as the display region. Closing removes the
 * listener and clears the region. updateEnlargeBtnState keeps the flag, the button's selected
 * state and the top layout in step.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import com.framework.widget.CustomSurfaceView;
import com.framework.widget.Toolbar;
import com.framework.widget.CustomRect;
import com.framework.widget.PlayWindow;
import com.hikvision.ivms8720.common.component.play.PlayBusiness;

public class MsgPlaybackEnlargeControl {

    private MsgPlayBackActivity mActivity;
    private Toolbar mToolbar;
    /**
     * True while zoom is active; only updateEnlargeBtnState changes it, and clickEnlargeBtnAction
     * reads it to choose between open and close.
     */
    private boolean mIsEnlargeOpen = false;

    public MsgPlaybackEnlargeControl(MsgPlayBackActivity activity, Toolbar toolbar) {
        this.mActivity = activity;
        this.mToolbar = toolbar;
        setListeners();
    }

    private void setListeners() {
        Toolbar.OnItemClickListener itemClickListener = new Toolbar.OnItemClickListener() {

            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (btn.getItemData().getType() == Toolbar.ItemType.ENLARGE) {
                    CustomSurfaceView surFaceView = null;
                    PlayWindow curWindow = mActivity.getCurrentWindow();
                    if (curWindow != null &&
                            (curWindow.getStatus() == PlayWindow.WindowStatus.PLAYING || curWindow.getStatus() == PlayWindow.WindowStatus.PAUSE)) {
                        surFaceView = curWindow.getContainer().getSurfaceView();
                    }
                    if (surFaceView != null) {
                        clickEnlargeBtnAction(surFaceView);
                    }
                }
            }
        };
        mToolbar.addOnItemClickListener(itemClickListener);
    }

    private void clickEnlargeBtnAction(CustomSurfaceView surFaceView) {
        if (mIsEnlargeOpen) {
            closeEnlarge(surFaceView);
        } else {
            openEnlarge(surFaceView);
        }
    }

    private void openEnlarge(final CustomSurfaceView surFaceView) {
        // The speed bar and zoom are not shown together, so the speed button is deselected and its
        // bar hidden before zoom starts.
        if (mActivity.isSpeedbarVisiable()) {
            mToolbar.setItemSelected(Toolbar.ItemType.PLAY_SPEED, false);
            mActivity.setSpeedbarVisiable(false);
        }
        surFaceView.setOnZoomListener(new CustomSurfaceView.OnZoomListener() {

            @Override
            public void onZoomChange(CustomRect start, CustomRect end) {
                if (surFaceView != null) {
                    PlayBusiness.getPlaybackInstance().setDisplayRegion(
                            surFaceView, true, start, end);
                }
            }
        });
        updateEnlargeBtnState(true);
    }

    /**
     * This does not check mIsEnlargeOpen, so calling it while zoom is already off still clears the
     * region, deselects the button and resets the top layout.
     */
    public void closeEnlarge(CustomSurfaceView surFaceView) {
        surFaceView.setOnZoomListener(null);
        PlayBusiness.getPlaybackInstance().setDisplayRegion(surFaceView, false, null, null);
        updateEnlargeBtnState(false);
    }

    private void updateEnlargeBtnState(boolean isEnlargeOpen) {
        mIsEnlargeOpen = isEnlargeOpen;
        mToolbar.setItemSelected(Toolbar.ItemType.ENLARGE, isEnlargeOpen);
        if (mIsEnlargeOpen) {
            mActivity.getTopLayoutControl().changeTopLayout(Toolbar.ItemType.ENLARGE);
        } else {
            mActivity.getTopLayoutControl().changeTopLayout(null);
        }
    }

    /**
     * After a rotation only the display region is cleared. mIsEnlargeOpen, the zoom listener and
     * the selected button stay as they are, so zooming goes on from the full picture.
     * getCurrentWindow() must not return null while zoom is open.
     */
    public void enlargeScreenOrientationChanged() {
        if (mIsEnlargeOpen) {
            CustomSurfaceView surFaceView = mActivity.getCurrentWindow().getContainer().getSurfaceView();
            PlayBusiness.getPlaybackInstance().setDisplayRegion(surFaceView, false, null, null);
        }
    }

}
