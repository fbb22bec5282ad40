/*
 * Wires the toolbar's capture-picture button to the shared capture logic in the base class for the
 * message playback screen. The constructor fills the base fields for the context and window group,
 * then registers the listeners. A click takes a picture only when the activity's current window is
 * playing.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import com.framework.widget.PlayWindow;
import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.common.component.play.BaseCapturePicControl;

public class MsgPlaybackCapturePicControl extends BaseCapturePicControl {

    private MsgPlayBackActivity mActivity;
    private Toolbar mToolbar;

    public MsgPlaybackCapturePicControl(MsgPlayBackActivity activity, Toolbar toolbar) {
        this.mActivity = activity;
        this.mCtx = mActivity;
        this.mToolbar = toolbar;
        // This reads the window group from the activity, so the activity's window group control
        // must already exist when this control is built.
        mWindowGroup = mActivity.getWindowGroupControl().getWindowGroup();
        setListeners();
    }

    private void setListeners() {
        super.setListener();
        Toolbar.OnItemClickListener itemClickListener = new Toolbar.OnItemClickListener() {

            @Override
            public void onItemClick(Toolbar.ActionImageButton btn) {
                if (btn.getItemData().getType() == Toolbar.ItemType.CAPTURE_PIC) {
                    // mCurWindow is refreshed on every click, so the picture comes from whichever
                    // window is current at that moment. Paused, stopped or absent windows are
                    // ignored.
                    mCurWindow = mActivity.getCurrentWindow();
                    if (mCurWindow != null
                            && PlayWindow.WindowStatus.PLAYING == mCurWindow
                            .getStatus()) {
                        requestLiveShotPicture(false);
                    }
                }
            }

        };
        mToolbar.addOnItemClickListener(itemClickListener);


    }

}
