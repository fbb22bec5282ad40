/*
 * Manages the playback screen's top bar: a title frame holding a portrait title layout and a
 * landscape title layout with a time label, plus a delete button. The constructor looks up every
 * view under the given layout, then attaches one shared click listener to the back and right
 * buttons. Back finishes the activity. The right button stops all playback and opens the search
 * screen for a result. The remaining public methods toggle visibility and title text, branching on
 * the orientation reported by the application's screen control.
 */
package com.hikvision.ivms8720.playback;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.widget.Toolbar;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaybackTopLayoutControl {

    private View mPlaybackTopLayout;
    private PlayBackActivity mPlayBackActivity;

    private FrameLayout mTitleFrame;
    private RelativeLayout mTitleLayout;
    private TextView mTitleTv;
    private ImageView mTitleRightBtn;
    private LinearLayout title_back;

    private RelativeLayout mTitleLayoutLand;
    private TextView mTitleLandTv;
    private TextView mMiddleTime;

    /**
     * Delete button; shown or hidden through showDeleteLayout or showOrHideDeleteLayout.
     */
    private ImageView mDeleteImageView;//删除录像按钮

    /**
     * One listener shared by the back and right buttons; it dispatches on the clicked view's id.
     */
    private OnClickListener onClickListener;

    public View getTopLayout() {
        return mPlaybackTopLayout;
    }

    public PlaybackTopLayoutControl(PlayBackActivity mPlayBackActivity, View mPlaybackTopLayout) {
        this.mPlayBackActivity = mPlayBackActivity;
        this.mPlaybackTopLayout = mPlaybackTopLayout;
        findViews();
        setListeners();
    }

    /**
     * Every view is looked up inside the top layout passed to the constructor, and each cast must
     * match the widget type declared in the layout.
     */
    private void findViews() {
        mTitleFrame = (FrameLayout) mPlaybackTopLayout.findViewById(R.id.playback_title_frame);

        mTitleLayout = (RelativeLayout) mPlaybackTopLayout
                .findViewById(R.id.playback_title_layout);
        mTitleTv = (TextView) mPlaybackTopLayout
                .findViewById(R.id.playback_title);
        mTitleRightBtn = (ImageView) mPlaybackTopLayout
                .findViewById(R.id.playback_right_button);

        title_back = (LinearLayout) mPlaybackTopLayout
                .findViewById(R.id.title_back);

        mTitleLayoutLand = (RelativeLayout) mPlaybackTopLayout
                .findViewById(R.id.playback_title_layout_landscape);
        mTitleLandTv = (TextView) mPlaybackTopLayout.findViewById(R.id.playback_title_landscape);
        mMiddleTime = (TextView) mPlaybackTopLayout.findViewById(R.id.playback_time_landscape);
        mDeleteImageView = (ImageView) mPlaybackTopLayout.findViewById(R.id.playback_delete_imageview);
    }

    private void setListeners() {
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_back:
                        mPlayBackActivity.finish();
                        break;
                    case R.id.playback_right_button:
                        gotoQueryActivity();
                        break;
                    default:
                        break;
                }
            }
        };
        mTitleRightBtn.setOnClickListener(onClickListener);
        title_back.setOnClickListener(onClickListener);
    }

    public void setMiddleTime(Date date){
        // Formats as year-month-day with 24-hour time and seconds, using a new formatter each call
        // with the default locale and time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        mMiddleTime.setText(time);
    }

    /**
     * In landscape the portrait title stays hidden whatever the flag. In portrait, the title and
     * the delete button swap, so exactly one of them is visible.
     */
    public void showDeleteLayout(boolean flag){
        if(MyApplication.getInstance().getScreenInitControl().isLandScape()){
            mTitleLayout.setVisibility(View.GONE);
            if(flag){
                mDeleteImageView.setVisibility(View.VISIBLE);
            }else{
                mDeleteImageView.setVisibility(View.GONE);
            }
        }else {
            if(flag){
                mTitleLayout.setVisibility(View.GONE);
                mDeleteImageView.setVisibility(View.VISIBLE);
            }else{
                mTitleLayout.setVisibility(View.VISIBLE);
                mDeleteImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exactly one of the two title layouts is visible after this call.
     */
    public void switchTitleLayout(boolean isLandScape) {
        if (isLandScape) {
            mTitleLayout.setVisibility(View.GONE);
            mTitleLayoutLand.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleLayoutLand.setVisibility(View.GONE);
        }
    }

    public void changeTitleFrameVisibility(boolean isVisibility) {
        if (isVisibility){
            mTitleFrame.setVisibility(View.VISIBLE);
        }else {
            mTitleFrame.setVisibility(View.GONE);
        }
    }

    public void showOrHideDeleteLayout(boolean isVisibility){
        if(isVisibility){
            mDeleteImageView.setVisibility(View.VISIBLE);
        }else{
            mDeleteImageView.setVisibility(View.GONE);
        }
    }

    public void gotoQueryActivity() {
        // Playback is stopped before leaving, and the record position is read afterwards to pass
        // along to the search screen.
        mPlayBackActivity.getWindowGroupControl().stopAllPlayback(true);

        String groupId = mPlayBackActivity.getWindowGroupControl().getRecordPos();
        // Marks the activity as expecting a result before launching; the search screen's answer
        // returns with request code 200.
        mPlayBackActivity.setIsActivityResutl(true);
        Intent intent = new Intent(mPlayBackActivity, PlaybackSearchActivity.class);
        // The search screen receives the record position under the key "play_back_RecordPos".
        intent.putExtra("play_back_RecordPos", groupId);
        mPlayBackActivity.startActivityForResult(intent,200);
    }

    public ImageView getDeleteImageView() {
        return mDeleteImageView;
    }

    /**
     * Speed and zoom modes show their own title and hide the portrait right button, using
     * INVISIBLE so the title keeps its position. Any other item type restores the playback title
     * and the button. In landscape only the landscape title text changes and the button is left as
     * it was.
     */
    public void changeTopLayout(Toolbar.ItemType itemType) {
        boolean landScape = MyApplication.getInstance().getScreenInitControl().isLandScape();
        if(Toolbar.ItemType.PLAY_SPEED == itemType){
            if (landScape) {
                mTitleLandTv.setText(R.string.kPlaybackSpeed);
            } else {
                mTitleTv.setText(R.string.kPlaybackSpeed);
                mTitleRightBtn.setVisibility(View.INVISIBLE);
            }
        }else if(Toolbar.ItemType.ENLARGE == itemType){
            if (landScape) {
                mTitleLandTv.setText(R.string.kDigitalZooming);
            } else {
                mTitleTv.setText(R.string.kDigitalZooming);
                mTitleRightBtn.setVisibility(View.INVISIBLE);
            }
        }else{
            if (landScape) {
                mTitleLandTv.setText(R.string.kPlayback);
            } else {
                mTitleTv.setText(R.string.kPlayback);
                mTitleRightBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
