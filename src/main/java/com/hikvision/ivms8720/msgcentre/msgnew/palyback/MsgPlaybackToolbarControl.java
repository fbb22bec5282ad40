/*
 * Builds and maintains the playback toolbar. It fills a portrait item list and a landscape item
 * list, then hands both to the container's Toolbar with a per-item width taken from the screen
 * width. The constructor's order matters: the lists are filled before the toolbar is built, and
 * the Toolbar reference is cached before the per-button controllers are created with it.
 * updateToolbar rebuilds the bar when the orientation changes, and updateToolbarState passes a
 * play window's record, sound and pause state to those controllers.
 */
package com.hikvision.ivms8720.msgcentre.msgnew.palyback;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.framework.widget.PlayWindow;
import com.framework.widget.PlayWindow.WindowStatus;
import com.framework.widget.Toolbar;
import com.framework.widget.Toolbar.ActionImageButton;
import com.framework.widget.Toolbar.ItemType;
import com.framework.widget.Toolbar.OnItemClickListener;
import com.framework.widget.Toolbar.ToolbarItem;
import com.framework.widget.ToolbarContainer;
import com.hikvision.ivms8720.R;

import java.util.ArrayList;

/**
 * 回放工具类栏控制类
 */
public class MsgPlaybackToolbarControl {

	private ToolbarContainer mToolbarContainer;
	private MsgPlayBackActivity mPlayBackActivity;
	private Toolbar mToolbar;
	private MsgPlaybackPauseResumeControl mPauseResumeControl;
	private MsgPlaybackCapturePicControl mCaptureControl;
	private MsgPlaybackRecordControl mRecordControl;
	private MsgPlaybackSoundControl mSoundControl;
	private MsgPlaybackEnlargeControl mEnlageControl;
	private MsgPlaybackSpeedControl mSpeedControl;
	/**
	 * Both item lists are public and are also returned by the getters, so callers share and can
	 * change the same list objects the toolbar receives.
	 */
	public  ArrayList<ToolbarItem> mItemDataList = new ArrayList<ToolbarItem>();
	public ArrayList<ToolbarItem> mLandItemDataList = new ArrayList<ToolbarItem>();

	/**
	 * createToolbar reads mItemDataList, so loadToolBarData must run first, and
	 * initToolbarBtnControl passes mToolbar, which stays null until findViews sets it.
	 */
	public MsgPlaybackToolbarControl(MsgPlayBackActivity playBackActivity, ToolbarContainer toolbarContainer) {
		mPlayBackActivity = playBackActivity;
		mToolbarContainer = toolbarContainer;
		loadToolBarData();
		findViews();
		createToolbar();
		setListeners();
		initToolbarBtnControl();
	}
	
	
	/**
	 * Both lists get the same five types in the same order (capture, record, play/pause, sound,
	 * enlarge); only the drawables differ. Nothing clears the lists, so a second call would add
	 * duplicate entries.
	 */
	private void loadToolBarData(){
		// 抓拍
		ToolbarItem captureItem = new ToolbarItem(ItemType.CAPTURE_PIC, R.drawable.liveview_capturepic_selector);
		mItemDataList.add(captureItem);
		// 录像
		ToolbarItem recordItem = new ToolbarItem(ItemType.RECORD, R.drawable.playback_cut_s);
		mItemDataList.add(recordItem);
		// 暂停/播放
		ToolbarItem playpauseItem = new ToolbarItem(ItemType.PLAY_PAUSE, R.drawable.playback_playpause_s);
		mItemDataList.add(playpauseItem);
		// 声音
		ToolbarItem soundItem = new ToolbarItem(ItemType.SOUND, R.drawable.liveview_sound_selector);
		mItemDataList.add(soundItem);
		// 放大
        ToolbarItem enlageItem = new ToolbarItem(ItemType.ENLARGE, R.drawable.liveview_enlarge_selector);
        mItemDataList.add(enlageItem);
        //横屏
        ToolbarItem captureLand = new ToolbarItem(ItemType.CAPTURE_PIC, R.drawable.landscape_capturepic_selector);
        mLandItemDataList.add(captureLand);
		// 录像
        ToolbarItem recordLand = new ToolbarItem(ItemType.RECORD, R.drawable.fullscreen_playback_cut_s);
        mLandItemDataList.add(recordLand);
		// 暂停/播放
        ToolbarItem pauseLand = new ToolbarItem(ItemType.PLAY_PAUSE, R.drawable.fullscreen_playback_playpause_s);
        mLandItemDataList.add(pauseLand);
		// 声音
        ToolbarItem soundLand = new ToolbarItem(ItemType.SOUND, R.drawable.landscape_sound_selector);
        mLandItemDataList.add(soundLand);
        // 放大
        ToolbarItem zoomLand = new ToolbarItem(ItemType.ENLARGE, R.drawable.landscape_enlarge_selector);
        mLandItemDataList.add(zoomLand);
	}

	
	/**
	 * 查找控件
	 */
	private void findViews() {
		mToolbarContainer.initViews();
		// The cached toolbar is the same one createToolbar and setListeners reach through
		// mToolbarContainer.getToolbar().
		mToolbar = mToolbarContainer.getToolbar();
	}
		

	/**
	 *更新工具栏
	 */
	public void updateToolbar(boolean isLandScape) {
		if (isLandScape) {
			createLandScapeToolbar();
		} else {
			createToolbar();
		}
	}

	/**
	 * 创建工具栏
	 */
	private void createToolbar() {
		mToolbarContainer.getToolBarRightControler().setVisibility(View.VISIBLE);
		mToolbarContainer.getToolBarLeftControler().setVisibility(View.VISIBLE);
		mToolbarContainer.setBackgroundResource(R.drawable.toolbar_bg);
		// Items share the screen width, counting at most Toolbar.maxVisibleItems of them. For
		// example, with 5 items, a cap of 4 and a 1080 px screen, each item is 1080 / 4 = 270 px
		// wide. An empty list makes the divisor 0, and the division throws ArithmeticException.
		int visiableCount = mItemDataList.size() > Toolbar.maxVisibleItems ? Toolbar.maxVisibleItems : mItemDataList.size();
		DisplayMetrics displayMetrics = mPlayBackActivity.getResources().getDisplayMetrics();
		int itemWidth = displayMetrics.widthPixels / visiableCount;
		// The portrait list is passed first and the landscape list second; createLandScapeToolbar
		// passes them in the opposite order.
		mToolbarContainer.getToolbar().setItems(mItemDataList, mLandItemDataList, itemWidth);
	}
	
	private void createLandScapeToolbar(){
		mToolbarContainer.getToolBarRightControler().setVisibility(View.INVISIBLE);
		mToolbarContainer.getToolBarLeftControler().setVisibility(View.INVISIBLE);
		// These chained getRootView() calls all make the topmost view of the container's hierarchy
		// transparent, so only the landscape toolbar background set below is drawn.
		mToolbarContainer.getRootView().getRootView().getRootView().getRootView().setBackgroundColor(Color.TRANSPARENT);
		mToolbarContainer.getRootView().getRootView().getRootView().setBackgroundColor(Color.TRANSPARENT);
		mToolbarContainer.getRootView().getRootView().setBackgroundColor(Color.TRANSPARENT);
		mToolbarContainer.getRootView().setBackgroundColor(Color.TRANSPARENT);
		mToolbarContainer.setBackgroundResource(R.drawable.toolbar_landscape_bg);
		DisplayMetrics displayMetrics = mPlayBackActivity.getResources().getDisplayMetrics();
		// The landscape width is divided by the item count plus two, with no maxVisibleItems cap.
		// With 5 items on a 1920 px screen, each item is 1920 / 7 = 274 px wide.
		int itemWidth = displayMetrics.widthPixels / (mLandItemDataList.size() + 2);
		mToolbarContainer.getToolbar().setItems(mLandItemDataList, mItemDataList, itemWidth);
	}
	
	/**
	 * 设置监听s
	 */
	private void setListeners(){
		// Only STOP_ALL is acted on here; every other item type is ignored by this listener.
		OnItemClickListener itemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(ActionImageButton itemButton) {
				switch (itemButton.getItemData().getType()) {
				case STOP_ALL:
					mPlayBackActivity.getWindowGroupControl().stopAllPlayback(true);
					break;
				default:
					break;
				}
			}
		};
		mToolbarContainer.getToolbar().addOnItemClickListener(itemClickListener);
	}
	
	/**
	 * 初始化工具栏按钮控制器
	 */
	private void initToolbarBtnControl() {
		// All six controllers share the activity and the cached mToolbar. mPauseResumeControl also
		// backs allToolbarEnable and allToolbarUnable, so those two must not be called before
		// construction finishes.
		mCaptureControl = new MsgPlaybackCapturePicControl(mPlayBackActivity, mToolbar);
		mRecordControl = new MsgPlaybackRecordControl(mPlayBackActivity, mToolbar);
		mPauseResumeControl = new MsgPlaybackPauseResumeControl(mPlayBackActivity, mToolbar);
		mSpeedControl = new MsgPlaybackSpeedControl(mPlayBackActivity, mToolbar);
		mSoundControl = new MsgPlaybackSoundControl(mPlayBackActivity, mToolbar);
		mEnlageControl = new MsgPlaybackEnlargeControl(mPlayBackActivity, mToolbar);
	}
	
	public Toolbar getToolbar(){
		return mToolbar;
	}
	
	public MsgPlaybackCapturePicControl getCaptureControl() {
		return mCaptureControl;
	}

	public MsgPlaybackRecordControl getRecordControl() {
		return mRecordControl;
	}
	
	public MsgPlaybackEnlargeControl getEnlageControl(){
		return mEnlageControl;
	}

	public MsgPlaybackSoundControl getSoundControl() {
		return mSoundControl;
	}
	
	public ArrayList<ToolbarItem> getItemDataList(){
		return mItemDataList;
	}
	
	public ArrayList<ToolbarItem> getItemDataListLand(){
		return mLandItemDataList;
	}
	
	public MsgPlaybackSpeedControl getSpeedControl(){
		return mSpeedControl;
	}
	
	public void allToolbarEnable(){
		mPauseResumeControl.allToolbarEnable();
	}
	
	public void allToolbarUnable(){
		mPauseResumeControl.allToolbarUnable();
	}

	/**
	 * 根据playWindow数据设置工具栏各个按钮状态
	 * @param playWindow
	 */
	public void updateToolbarState(PlayWindow playWindow) {
		// The record button shows as recording only when the window is PLAYING or PAUSE and its
		// channel reports recording. Any other status forces false, and because of short-circuit
		// evaluation getChannel() is not called in that case.
		if((playWindow.getStatus() == WindowStatus.PLAYING || playWindow.getStatus() == WindowStatus.PAUSE) 
				&& playWindow.getChannel().isRecording()){
			mRecordControl.setRecordStatus(playWindow,true);
		} else {
			mRecordControl.setRecordStatus(playWindow,false);
		}
		mSoundControl.changeSoundState(playWindow);
		mPauseResumeControl.setPauseResumeStatus(playWindow);
	}
}
