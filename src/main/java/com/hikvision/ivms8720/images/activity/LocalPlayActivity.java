/*
 * Plays one local recording on a SurfaceView through FilePlayBusiness, with pause, seek, capture,
 * sound and control bars that hide themselves. onCreate reads the index, count and path from the
 * intent. onResume starts playback and pairs with onPause to pause and resume around
 * backgrounding, and onDestroy stops it. While a file plays, a LocalPlayTask wakes every 200 ms
 * and calls back on the UI thread, which refreshes the time label and seekbar and hides the bars
 * after 10 s without a touch. The back key, title back button, end of file and a failed start from
 * onResume all leave through backImageViewActivity, which reopens ImagesViewActivity and finishes
 * this screen.
 */
package com.hikvision.ivms8720.images.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.utils.StringUtil2;
import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.images.FilePlayBusiness;

import java.io.IOException;
import java.util.Calendar;

/**
 * 文件回放界面。<br/>
 */
public class LocalPlayActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener,
		SeekBar.OnSeekBarChangeListener
{
	/**
	 * 任务轮询间隔
	 */
	private static final int TASK_LOOP_INTERVAL = 200;

	/**
	 * SurfaceView缩放比例
	 */
	private static final float SURFACEVIEW_RATIO = 0.75f;

	/**
	 * 10s没有操作自动隐藏控制条
	 */
	private static final int HIDE_TIMEOUT_IN_MS = 10000;

	/**
	 * True while the title, progress and tool bars are GONE; a root click flips it, and the
	 * auto-hide check runs only while it is false.
	 */
	private boolean mIsViewsHidden = false;
	/**
	 * True while the user drags the seekbar, so the periodic progress update does not move the
	 * thumb under the finger.
	 */
	private boolean mSeekbarStartTouch = false;
	/** 播放界面的TextView */
	private TextView mPlayedTimeTextView, mTotalTimeTextView;
	/** seekbar控件 */
	private SeekBar mProgressBar;
	/** 根视图、surfaceview、白光闪动的ImageView */
	private RelativeLayout mRootLayout;
	private SurfaceView mSurfaceView;
	private ImageView mFlashView;
	private Button mStartPlayButton;
	/** 播放/暂停、抓拍、声音 */
	private Button mPauseButton, mCaptureButton, mSoundButton;
	/** 显示和隐藏的layout：标题栏、时间进度条栏、工具栏 */
	private LinearLayout mNavigationBarLayout, mProgressBarLayout;
	private LinearLayout mToolbarLayout;
	RelativeLayout mPlayWindowLayout;

	/** 工具栏左右两侧的空白线性布局，在转屏的时候控制是否可见 */
	private LinearLayout mToolbarBlankLayoutLeft, mToolbarBlankLayoutRight;

	/**
	 * Wall-clock time of the last touch; updatePlayProgress hides the bars once 10 000 ms have
	 * passed since it.
	 */
	private long mStartTimeInMillis;
	/** 文件播放业务 */
	private FilePlayBusiness mPlayBusiness = new FilePlayBusiness();
	/**
	 * Set only when onPause paused a file that was playing, so onResume resumes that playback but
	 * leaves a user's own pause alone.
	 */
	private boolean mPausedInBackground = false;
	private boolean mIsCapturing = false;
	/** 白光闪动的效果动画 */
	private final Animation mFlashAnimation = new AlphaAnimation(1, 0);
	/** 抓拍时用来播放声音 */
	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Seekbar maximum and divisor for seek fractions, set from getFileTime in startPlay; it starts
	 * at 1 before any file is loaded.
	 */
	private int mProgressBarMaxValue = 1;

	public static final String ALL_COUNT_KEY = "all_count";
	public static final String CURRENT_INDEX_KEY = "current_index";

	private static final int ANIMATION_DURATION = 300;

	private String mFilePath;
	public static final String FILE_PATH_KEY = "file_path";

	/**
	 * Shown as-is in the "current/all" title and handed back minus one on exit, e.g. 3 is sent as
	 * image index 2.
	 */
	private int mCurrentIndex;
	private int mAllCount;
	private Handler mHandler;

	/**
	 * Navigation bar height read from the layout in findViews; landscape uses half of it and
	 * portrait restores it.
	 */
	private int mTitlePortraitHeight;
	private LocalPlayTask mPlayTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localplay_activity);
		// Must run before findViews, which writes the "index/count" text into the mTitle set up
		// here.
		intiTitleView();
		// Without extras the index and count stay 0 and the path stays null.
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			mCurrentIndex = b.getInt(CURRENT_INDEX_KEY);
			mAllCount = b.getInt(ALL_COUNT_KEY);
			mFilePath = b.getString(FILE_PATH_KEY);
		}

		mFlashAnimation.setDuration(ANIMATION_DURATION);
		// Created on the UI thread, so the delayed start in onResume runs there too.
		mHandler = new Handler();
		findViews();
		setListeners();
		// Starts the 10 s auto-hide countdown from screen creation.
		resetStartTime();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hikvi.ivms8700.msg_unred_refresh");
		filter.addAction("com.hikvi.ivms8700.phone_state");
		// Paired with the unregisterReceiver in onDestroy.
		registerReceiver(mPhoneBroadcastReceiver, filter);
	}

	/**
	 * 初始化图片管理标题栏
	 */
	private void intiTitleView()
	{
		mTitle = (TextView) findViewById(R.id.title_title);
		mTitle.setText(R.string.tx_img_manage);
		mBack = findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		findViewById(R.id.title_operation).setVisibility(View.GONE);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Reapplies the orientation-specific layout each time the screen becomes visible.
		layoutViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The class treats status 0 as stopped, 1 as playing and 2 as paused; 0 here means nothing
		// is loaded yet.
		if (mPlayBusiness.getPlayStatus() == 0)
		{
			// The start is posted 20 ms later instead of run inline; if it fails the screen is
			// left.
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					if (!startPlay())
					{
						backImageViewActivity();
					}
				}
			}, 20);
		}
		else
		{
			if (mPausedInBackground)
			{
				resumePlay();
				mPausedInBackground = false;
			}
		}
	}

	@Override
	protected void onPause()
	{
		if (1 == mPlayBusiness.getPlayStatus())
		{
			pausePlay();
			mPausedInBackground = true;
		}
		super.onPause();
	}

	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Stops any loaded file, which also cancels the progress task, before the receiver is
		// removed.
		if (mPlayBusiness.getPlayStatus() != 0)
		{
			stopPlay();
			mPausedInBackground = false;
		}
		unregisterReceiver(mPhoneBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Switches window full-screen flags and re-anchors the progress bar, then layoutViews does
		// the size changes for the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((RelativeLayout.LayoutParams) mProgressBarLayout.getLayoutParams()).addRule(RelativeLayout.BELOW,
					R.id.localplay_navigationbar_layout);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((RelativeLayout.LayoutParams) mProgressBarLayout.getLayoutParams()).addRule(RelativeLayout.BELOW,
					R.id.localplay_playwindow_layout);
		}
		layoutViews();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Any touch anywhere, buttons included, restarts the auto-hide countdown before normal
		// dispatch.
		resetStartTime();
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 重置要隐藏控制条的计时开始时间
	 */
	private void resetStartTime()
	{
		mStartTimeInMillis = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * 查找界面控件
	 */
	private void findViews()
	{
		mPlayedTimeTextView = (TextView) findViewById(R.id.localplay_played_time_textview);
		mTotalTimeTextView = (TextView) findViewById(R.id.localplay_total_time_textview);
		mProgressBar = (SeekBar) findViewById(R.id.localplay_progress_seekbar);

		mRootLayout = (RelativeLayout) findViewById(R.id.localplay_root_layout);
		mSurfaceView = (SurfaceView) findViewById(R.id.localplay_surfaceview);
		mFlashView = (ImageView) findViewById(R.id.localplay_flash_imageview);
		mStartPlayButton = (Button) findViewById(R.id.localplay_startplaybtn);

		mPauseButton = (Button) findViewById(R.id.localplay_play_pause_btn);
		mCaptureButton = (Button) findViewById(R.id.localplay_capture_btn);
		mSoundButton = (Button) findViewById(R.id.localplay_sound_btn);
		mNavigationBarLayout = (LinearLayout) findViewById(R.id.localplay_navigationbar_layout);
		mProgressBarLayout = (LinearLayout) findViewById(R.id.localplay_progress_layout);
		mToolbarLayout = (LinearLayout) findViewById(R.id.localplay_toolbar_layout);
		mPlayWindowLayout = (RelativeLayout) findViewById(R.id.localplay_playwindow_layout);

		mToolbarBlankLayoutLeft = (LinearLayout) findViewById(R.id.localplay_toolbar_blank_layout_left);
		mToolbarBlankLayoutRight = (LinearLayout) findViewById(R.id.localplay_toolbar_blank_layout_right);

		// E.g. index 3 of 10 gives the title "3/10".
		String titleText = String.format("%d/%d", mCurrentIndex, mAllCount);
		mTitle.setText(titleText);
		mTitlePortraitHeight = ((RelativeLayout.LayoutParams) mNavigationBarLayout.getLayoutParams()).height;
	}

	/**
	 * 设置按钮等的监听器
	 */
	private void setListeners()
	{
		mBack.setOnClickListener(this);
		mStartPlayButton.setOnClickListener(this);
		mStartPlayButton.setOnClickListener(this);
		mPauseButton.setOnClickListener(this);
		mCaptureButton.setOnClickListener(this);
		mSoundButton.setOnClickListener(this);
		// A tap on the root layout toggles the control bars.
		mRootLayout.setOnClickListener(this);
		mProgressBar.setOnSeekBarChangeListener(this);
		mFlashAnimation.setAnimationListener(this);
		IntentFilter phone_intent = new IntentFilter();
		phone_intent.addAction("android.intent.action.SCREEN_OFF");
		phone_intent.addAction("android.intent.action.SCREEN_ON");

		// Reaching the end of the file leaves this screen.
		mPlayBusiness.SetFilePlayEndListener(new FilePlayBusiness.onFilePlayEndListener()
		{

			@Override
			public void onFilePlayEnd()
			{
				playbackFinished();
			}
		});
	}

	/** 初始化或转屏时布局界面 */
	private void layoutViews()
	{
		Resources resources = getResources();
		// Landscape: full screen, half-height title bar, no back button, and a play window filling
		// the parent. The blank toolbar sides are INVISIBLE, which keeps their space.
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((RelativeLayout.LayoutParams) mNavigationBarLayout.getLayoutParams()).height = mTitlePortraitHeight / 2;
			mBack.setVisibility(View.GONE);
			((RelativeLayout.LayoutParams) mProgressBarLayout.getLayoutParams()).addRule(RelativeLayout.BELOW,
					R.id.localplay_navigationbar_layout);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayWindowLayout.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			mPlayWindowLayout.setLayoutParams(lp);
			mToolbarBlankLayoutLeft.setVisibility(View.INVISIBLE);
			mToolbarBlankLayoutRight.setVisibility(View.INVISIBLE);
		}
		else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((RelativeLayout.LayoutParams) mNavigationBarLayout.getLayoutParams()).height = mTitlePortraitHeight;
			mBack.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayWindowLayout.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = (int) (dm.widthPixels * SURFACEVIEW_RATIO);
			mPlayWindowLayout.setLayoutParams(lp);
			((RelativeLayout.LayoutParams) mProgressBarLayout.getLayoutParams()).addRule(RelativeLayout.BELOW,
					R.id.localplay_playwindow_layout);
			mToolbarBlankLayoutLeft.setVisibility(View.GONE);
			mToolbarBlankLayoutRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Routes clicks by view id; unknown ids are ignored.
		switch (v.getId())
		{
		case R.id.title_back:
			onBackButtonClick();
			break;
		case R.id.localplay_root_layout:
			onRootLayoutClick();
			break;
		case R.id.localplay_startplaybtn:
			onStartPlayButtonClick();
			break;
		case R.id.localplay_capture_btn:
			onCaptureButtonClick();
			break;
		case R.id.localplay_play_pause_btn:
			onPauseButtonClick();
			break;
		case R.id.localplay_sound_btn:
			onSoundButtonClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 标题栏的返回按钮点击响应
	 */
	private void onBackButtonClick()
	{
		backImageViewActivity();
	}

	/**
	 * 播放按钮点击响应
	 */
	private void onStartPlayButtonClick()
	{
		// Paused resumes from where it stopped; any other status starts the file again from
		// startPlay.
		if (2 == mPlayBusiness.getPlayStatus())
		{
			resumePlay();
		}
		else
		{
			startPlay();
		}
	}

	/**
	 * 暂停按钮点击响应
	 */
	private void onPauseButtonClick()
	{
		// Toggles between playing and paused; status 0 does nothing.
		if (1 == mPlayBusiness.getPlayStatus())
		{
			pausePlay();
		}
		else if (2 == mPlayBusiness.getPlayStatus())
		{
			resumePlay();
		}
	}

	/**
	 * 抓拍按钮点击响应
	 */
	private void onCaptureButtonClick()
	{
		// 未在播放时不允许抓拍
		if (mPlayBusiness.getPlayStatus() == 0)
		{
			return;
		}

		// The flag is raised and cleared around a synchronous capture call on this same thread.
		if (!mIsCapturing)
		{
			mIsCapturing = true;
			boolean isPicRet = mPlayBusiness.capturePictrue();
			mIsCapturing = false;
			if (isPicRet)
			{
				// Both counters go up on success, e.g. "3/10" becomes "4/11", so the index passed
				// back on exit moves too.
				String titleText = String.format("%d/%d", ++mCurrentIndex, ++mAllCount);
				mTitle.setText(titleText);
			}
			else
			{
				ToastUtils.show(this, R.string.tx_capture_fail);
			}
			// The flash and shutter sound play whether or not the capture succeeded.
			mFlashView.startAnimation(mFlashAnimation);
			takePictureSound();
		}
	}

	/**
	 * 声音按钮点击响应
	 */
	private void onSoundButtonClick()
	{
		// The button's selected state mirrors sound being on; it changes only when the open or
		// close call returns true.
		if (mSoundButton.isSelected())
		{
			if (mPlayBusiness.closeSound())
			{
				mSoundButton.setSelected(false);
			}
		}
		else
		{
			if (mPlayBusiness.openSound())
			{
				mSoundButton.setSelected(true);
			}
		}
	}

	/**
	 * 根视图layout的点击响应，主要是隐藏/显示控制栏
	 */
	private void onRootLayoutClick()
	{
		if (!mIsViewsHidden)
		{
			hideViews();
		}
		else
		{
			showViews();
		}
	}

	/** 显示控制栏 */
	private void showViews()
	{
		mNavigationBarLayout.setVisibility(View.VISIBLE);
		mProgressBarLayout.setVisibility(View.VISIBLE);
		mToolbarLayout.setVisibility(View.VISIBLE);
		mIsViewsHidden = false;
		// Shown bars sit on a transparent root; hideViews paints it black instead.
		mRootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	/** 隐藏控制栏 */
	private void hideViews()
	{
		mNavigationBarLayout.setVisibility(View.GONE);
		mProgressBarLayout.setVisibility(View.GONE);
		mToolbarLayout.setVisibility(View.GONE);
		mIsViewsHidden = true;
		mRootLayout.setBackgroundColor(ContextCompat.getColor(LocalPlayActivity.this, R.color.black));
	}

	/**
	 * 根据文件路径开始播放文件
	 * 
	 */
	private boolean startPlay()
	{
		// Renders into the SurfaceView's holder; on failure a toast shows and nothing else
		// changes.
		if (!mPlayBusiness.startPlay(mFilePath, mSurfaceView.getHolder()))
		{
			Toast.makeText(LocalPlayActivity.this, R.string.tx_PlayFail, Toast.LENGTH_SHORT).show();
			return false;
		}
		else
		{
			// Toggles sound, so a start with the button unselected turns sound on.
			onSoundButtonClick();
			// File length, cast to int, used in the same seconds unit as getPlayedTime and
			// getTimeString.
			mProgressBarMaxValue = (int) mPlayBusiness.getFileTime();
			mTotalTimeTextView.setText(getTimeString(mProgressBarMaxValue));
			mProgressBar.setMax(mProgressBarMaxValue);
			playbackStatusChanged();
			// A new task per start; stopPlay cancels it.
			mPlayTask = new LocalPlayTask();
			mPlayTask.execute();
			return true;
		}
	}

	/** 停止播放 */
	private void stopPlay()
	{
		if (mPlayTask != null)
		{
			// cancel(false) does not interrupt the sleep; the loop sees the flag after its current
			// 200 ms wait and ends.
			mPlayTask.cancel(false);
			mPlayTask = null;
		}
		if (mPlayBusiness.getPlayStatus() != 0)
		{
			mPlayBusiness.stop();
			playbackStatusChanged();
		}
	}

	/** 暂停播放 */
	private void pausePlay()
	{
		if (mPlayBusiness.pause())
		{
			playbackStatusChanged();
		}
	}

	/** 继续播放 */
	private void resumePlay()
	{
		if (mPlayBusiness.resume())
		{
			playbackStatusChanged();
		}
	}

	/**
	 * 播放状态发生变化时作出相应变化
	 */
	private void playbackStatusChanged()
	{
		switch (mPlayBusiness.getPlayStatus())
		{
		// Stopped: time labels are hidden; the capture and sound enabled states are left as they
		// were.
		case 0:
			mStartPlayButton.setVisibility(View.VISIBLE);
			mPlayedTimeTextView.setVisibility(View.INVISIBLE);
			mTotalTimeTextView.setVisibility(View.INVISIBLE);
			mPauseButton.setSelected(false);
			break;
		case 1:
			mStartPlayButton.setVisibility(View.INVISIBLE);
			mPlayedTimeTextView.setVisibility(View.VISIBLE);
			mTotalTimeTextView.setVisibility(View.VISIBLE);
			mPauseButton.setSelected(false);
			mCaptureButton.setEnabled(true);
			mSoundButton.setEnabled(true);
			break;
		// Paused: capture and sound are disabled until playback resumes.
		case 2:
			mStartPlayButton.setVisibility(View.VISIBLE);
			mPauseButton.setSelected(true);
			mCaptureButton.setEnabled(false);
			mSoundButton.setEnabled(false);
			break;
		}
	}

	/** 更新播放状态：进度条、显示文字、依据时间隐藏控制条 */
	private void updatePlayProgress()
	{
		// Called every 200 ms on the UI thread; time and seekbar move only while playing.
		if (1 == mPlayBusiness.getPlayStatus())
		{
			int ret = mPlayBusiness.getPlayedTime();
			String timeString = getTimeString(ret);
			mPlayedTimeTextView.setText(timeString);
			if (!mSeekbarStartTouch)
			{
				mProgressBar.setProgress(ret);
			}
		}

		// Runs in every status, paused included; e.g. last touch at 5 000 ms hides the bars on the
		// first tick at or after 15 000 ms. Only a root click shows them again.
		if (!mIsViewsHidden)
		{
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if ((currentTime - mStartTimeInMillis) >= HIDE_TIMEOUT_IN_MS)
			{
				hideViews();
			}
		}

	}

	/**
	 * 数据播放完毕。即文件数据读取完毕
	 */
	private void playbackFinished()
	{
		backImageViewActivity();
	}

	/**
	 * 将时间文件格式话
	 * 
	 * @param timeInSeconds
	 *            单位：秒
	 */
	private String getTimeString(long timeInSeconds)
	{
		int hour, minute, second;
		// E.g. 3725 s gives 1 h, 125 % ... / 60 = 2 min, 5 s, so "01:02:05"; hours are not capped
		// at 99.
		hour = (int) (timeInSeconds / 3600);
		minute = (int) (timeInSeconds % 3600 / 60);
		second = (int) (timeInSeconds % 60);
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		mSeekbarStartTouch = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		int progress = mProgressBar.getProgress();
		// Seeks by fraction of the file length, e.g. progress 30 of max 120 gives 0.25.
		mPlayBusiness.setPlayProgress(progress * 1.0 / mProgressBarMaxValue);
		try
		{
			// Waits 400 ms before periodic updates may move the thumb again; this sleep runs on
			// the thread delivering seekbar callbacks, the UI thread.
			Thread.sleep(400);
		}
		catch (InterruptedException e)
		{
		}
		mSeekbarStartTouch = false;
	}

	/** 拍照的白光闪动的动画效果监听器 */
	@Override
	public void onAnimationEnd(Animation arg0)
	{
		// The flash view is visible only for the 300 ms fade from alpha 1 to 0.
		mFlashView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		mFlashView.setVisibility(View.VISIBLE);
	}

	/** 拍照时播放的声音，与surface白光图片相配合 */
	private void takePictureSound()
	{
		try
		{
			// Reset lets the one MediaPlayer be reused for every capture; prepare is synchronous.
			mMediaPlayer.reset();
			AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.paizhao);
			mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
					descriptor.getLength());
			// The descriptor can be closed once setDataSource has taken it.
			descriptor.close();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 返回图像查看界面。
	 */
	private void backImageViewActivity()
	{
		Intent it_to_main = new Intent(LocalPlayActivity.this, ImagesViewActivity.class);
		Bundle bundle = new Bundle();
		if (bundle != null)
		{
			// Turns the title index back into the viewer's image index by subtracting one.
			bundle.putInt("current_image_index", mCurrentIndex - 1);
		}
		it_to_main.putExtras(bundle);
		startActivity(it_to_main);
		finish();
	}

	/**
	 * Background ticker: sleeps on a worker thread and publishes a progress event, which AsyncTask
	 * delivers on the UI thread.
	 */
	private class LocalPlayTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			while (!isCancelled())
			{
				try
				{
					Thread.sleep(TASK_LOOP_INTERVAL);
				}
				catch (InterruptedException e)
				{
				}
				// Checked again after the sleep so a cancel made during the wait publishes no
				// further update.
				if (isCancelled())
				{
					break;
				}
				this.publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			updatePlayProgress();
		};

	}

	/*
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
		switch (keyCode)
		{
		// The back key is consumed and returns through the image viewer instead of the default
		// finish.
		case KeyEvent.KEYCODE_BACK:
			backImageViewActivity();
			ret = true;
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private BroadcastReceiver mPhoneBroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Registered in onCreate for the msg_unred_refresh and phone_state actions; only
			// phone_state is acted on.
			if (!StringUtil2.isBlank(intent.getAction())
					&& intent.getAction().equals("com.hikvi.ivms8700.phone_state"))
			{ // 如果是来电
				// A phone-state broadcast turns sound off; the button is deselected only when
				// closing succeeds.
				if (mPlayBusiness != null && mPlayBusiness.closeSound() && mSoundButton != null)
				{
					mSoundButton.setSelected(false);
				}
			}

		}
	};
}
