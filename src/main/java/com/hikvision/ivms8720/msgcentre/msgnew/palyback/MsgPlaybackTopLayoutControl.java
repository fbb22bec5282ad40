/*
 * Controls the top title area of the playback screen. It looks up the portrait and landscape title
 * bars, a landscape time label and a delete icon inside the given layout view, hides the
 * right-hand button, and makes the back area finish the activity. The public methods switch which
 * title bar and whether the delete icon are visible, using the orientation read from the
 * application's screen control. They also set the title text to speed, digital zoom or playback.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.widget.Toolbar.ItemType;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.playback.PlaybackSearchActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 回放顶部控制类
 */
public class MsgPlaybackTopLayoutControl {
	
	private MsgPlayBackActivity mPlayBackActivity;
	private View mPlaybackTopLayout;
	private FrameLayout mTitleFrame;
	private RelativeLayout mTitleLayout;
	private RelativeLayout mTitleLayoutLand;
	private TextView mTitleTv;
	private TextView mTitleLandTv;
	private LinearLayout title_back;
	private ImageView mDeleteImageView;
	private TextView mMiddleTime;	
	
	public View getTopLayout(){
		return mPlaybackTopLayout;
	}

	/**
	 * findViews must run before setListeners, because the back listener is attached to title_back,
	 * which is looked up there.
	 */
	public MsgPlaybackTopLayoutControl(MsgPlayBackActivity playBackActivity, View view) {
		mPlayBackActivity = playBackActivity;
		mPlaybackTopLayout = view;
		findViews();
		setListeners();
	}

	private void findViews() {
		mTitleFrame = (FrameLayout) mPlaybackTopLayout.findViewById(R.id.playback_title_frame);
		mTitleLayout = (RelativeLayout) mPlaybackTopLayout.findViewById(R.id.playback_title_layout);
		mTitleTv = (TextView) mPlaybackTopLayout.findViewById(R.id.playback_title);
		// The right-hand button is hidden once during lookup and is not kept in a field, so
		// nothing here shows it again.
		mPlaybackTopLayout.findViewById(R.id.playback_right_button).setVisibility(View.INVISIBLE);
		title_back = (LinearLayout)mPlaybackTopLayout. findViewById(R.id.title_back);
		mTitleLayoutLand = (RelativeLayout) mPlaybackTopLayout.findViewById(R.id.playback_title_layout_landscape);
		mTitleLandTv = (TextView) mPlaybackTopLayout.findViewById(R.id.playback_title_landscape);
		mMiddleTime = (TextView) mPlaybackTopLayout.findViewById(R.id.playback_time_landscape);
		mDeleteImageView = (ImageView) mPlaybackTopLayout.findViewById(R.id.playback_delete_imageview);
	}

	private void setListeners(){
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayBackActivity.finish();
			}
		});
	}
	
	/**
	 * 设置时间
	 * @param date
	 */
	public void setMiddleTime(Date date) {
		// Produces 24-hour year-month-day hour:minute:second text in the default locale and time
		// zone, with a new formatter created on each call.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		mMiddleTime.setText(time);
	}
	
	/**
	 * 是否显示删除图标
	 * @param isTouchLocation
	 */
	public void showDeleteLayout(boolean isTouchLocation){
		// In landscape the portrait title is always hidden and only the delete icon toggles. In
		// portrait the title and the delete icon swap, so exactly one of them is visible.
		if(MyApplication.getInstance().getScreenInitControl().isLandScape()){
			mTitleLayout.setVisibility(View.GONE);
			if(isTouchLocation){
				mDeleteImageView.setVisibility(View.VISIBLE);
			} else {
				mDeleteImageView.setVisibility(View.GONE);
			}
		} else{
			if(isTouchLocation){
				mTitleLayout.setVisibility(View.GONE);
				mDeleteImageView.setVisibility(View.VISIBLE);
			} else {
				mTitleLayout.setVisibility(View.VISIBLE);
				mDeleteImageView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 切换标题
	 * @param isLandScape
	 */
	public void switchTitleLayout(boolean isLandScape){
		// The two title layouts are always set opposite to each other, so exactly one is visible
		// after this call.
		if(isLandScape){
			mTitleLayout.setVisibility(View.GONE);
			mTitleLayoutLand.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			mTitleLayoutLand.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 改变标题栏的可见度
	 * @param isVisibility
	 */
	public void changeTitleFrameVisibility(boolean isVisibility){
		if(isVisibility){
			mTitleFrame.setVisibility(View.VISIBLE);
		} else {
			mTitleFrame.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unlike showDeleteLayout, this changes only the delete icon and leaves both title layouts as
	 * they are.
	 */
	public void showOrHideDeleteLayout(boolean isShow){
		if(isShow){
			mDeleteImageView.setVisibility(View.VISIBLE);
		}else {
			mDeleteImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转到搜索界面
	 */
	private void gotoQueryActivity() {
		// Playback is stopped before the record position is read. The activity is then flagged as
		// awaiting a result, and the search screen is opened with request code 200 and the
		// position under the extra key "play_back_RecordPos".
		mPlayBackActivity.getWindowGroupControl().stopAllPlayback(true);
		String recordPosPlayBack = mPlayBackActivity.getWindowGroupControl().getRecordPos();
		mPlayBackActivity.setIsActivityResutl(true);
		Intent intent = new Intent(mPlayBackActivity, PlaybackSearchActivity.class);
		intent.putExtra("play_back_RecordPos", recordPosPlayBack);
		mPlayBackActivity.startActivityForResult(intent, 200);
	}

	public ImageView getDeleteImageView() {
		return mDeleteImageView;
	}


	public void changeTopLayout(ItemType type) {
		// Only the title for the current orientation gets new text, so after a rotation the other
		// title keeps whatever it showed before. Any type other than PLAY_SPEED or ENLARGE,
		// including null, falls to the playback title.
		boolean isLand = MyApplication.getInstance().getScreenInitControl().isLandScape();
		if(ItemType.PLAY_SPEED == type){
			if(isLand){
				mTitleLandTv.setText(R.string.kPlaybackSpeed);
			} else {
				mTitleTv.setText(R.string.kPlaybackSpeed);
			}
		} else if(ItemType.ENLARGE == type){
			if(isLand){
				mTitleLandTv.setText(R.string.kDigitalZooming);
			} else {
				mTitleTv.setText(R.string.kDigitalZooming);
			}
		} else {
			if(isLand){
				mTitleLandTv.setText(R.string.kPlayback);
			} else {
				mTitleTv.setText(R.string.kPlayback);
			}
		}
	}
	
}
