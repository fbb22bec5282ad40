/*
 * Shows every stored image and video, gathered across all dates, in a swipeable pager with a
 * position counter in the title, a delete button, and pinch, pan and double-tap zoom. One touch
 * listener on the pager routes each event. Video pages go only to a tap detector. Picture pages go
 * to the pan/tap detector, the pinch detector and then the pager itself, with the flags mOnScale
 * and mOnPagerScoll keeping zooming and page swiping apart. A task started in onStart and
 * cancelled in onStop ticks every half second and hides the bars after ten seconds without a
 * touch; a single tap toggles them.
 */
package com.hikvision.ivms8720.images.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.images.BuildDeleteImageDialog;
import com.hikvision.ivms8720.images.ImageViewPager;
import com.hikvision.ivms8720.images.ImageViewPagerAdapter;
import com.hikvision.ivms8720.images.ImagesManager;
import com.hikvision.ivms8720.images.OnDeleteImageListener;
import com.hikvision.ivms8720.images.bean.Image;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ImagesViewActivity extends BaseActivity {

	/**
	 * Intent extra with the zero-based index of the page to open first; a missing extra or a
	 * negative value opens page 0.
	 */
	public static final String CURRENT_IMG_INDEX_KEY = "current_image_index";
	/* 标题栏的高度，用于切换横竖屏的时候，记录竖屏时标题栏的高度 */
	private int mTitlePortraitHeight;
	/* 标题栏布局 */
	private LinearLayout mNavigationBarLayout;
	/* 标题栏文字 */
	private TextView mTitleView;
	/* 返回按钮 */
	private LinearLayout mBackLayout;
	/* 图片预览ViewPager */
	private ImageViewPager mImageViewPager;
	/* 图片预览ViewPager的adapter */
	private ImageViewPagerAdapter mPagerAdapter;
	/* 底部工具栏布局，包括删除 */
	private LinearLayout mToolbarLayout;
	/* 工具栏两边的空白，横屏时不显示 */
	private LinearLayout mToolbarBlankLayoutLeft;
	private LinearLayout mToolbarBlankLayoutRight;

	/* 删除按钮 */
	private Button mDeleteButton;
	/* 删除图片对话框 */
	private AlertDialog mDeleteDialog;
	/* 当前展示的图片索引 */
	private int mCurrentPosition = 0;
	/* 手势监听 */
	private GestureDetector mGestureDetector;
	/* 双指缩放手势监听 */
	private ScaleGestureDetector mScaleGestureDetector;
	/* 用于监听视频播放界面的手势 */
	private GestureDetector mVideoGestureDetector;
	/* 记录手势是否在缩放，用于处理双击和缩放相冲突的问题 */
	private boolean mOnScale = false;
	/* 是否在切换图片 */
	private boolean mOnPagerScoll = false;

	/**
	 * True while the title and toolbar are gone; taps flip it, and automatic hiding is skipped
	 * while it is set.
	 */
	private boolean mIsViewsHidden = false;
	/**
	 * Idle time, 10 000 ms since the last touch, after which the bars hide automatically.
	 */
	private static final int HIDE_TIMEOUT_IN_MS = 10000;
	/**
	 * Wall-clock time of the last touch, refreshed by dispatchTouchEvent and onStart.
	 */
	private long mStartTimeInMillis;
	/**
	 * A new task is created in every onStart because an AsyncTask can be executed only once; the
	 * field is null after onStop.
	 */
	private ImageViewTask mImageViewTask;
	/**
	 * Sleep between ticks, so the bars hide between 10 and about 10.5 seconds after the last
	 * touch.
	 */
	private static final int TASK_LOOP_INTERVAL = 500;
	
	/**
	 * The same list object is handed to the adapter; deleting removes entries from it and then
	 * notifies the adapter.
	 */
	private List<Image> mImageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_view_activity);

		// Order matters: initActionBar sets mNavigationBarLayout, which findViews reads, and
		// initViews creates mPagerAdapter, which setListeners uses.
		initActionBar();
		findViews();
		initViews();
		setListeners();
	}

	private void initActionBar() {
		mNavigationBarLayout = (LinearLayout) findViewById(R.id.image_navigationbar_layout);
		mTitleView = (TextView) findViewById(R.id.title_title);
		mBackLayout = (LinearLayout) findViewById(R.id.title_back);
		final LinearLayout editLayout = (LinearLayout) findViewById(R.id.title_operation);
		editLayout.setVisibility(View.GONE);

		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resetting the idle timer here keeps the bars from hiding at once when the screen comes
		// back.
		layoutViews();
		resetStartTime();
		mImageViewTask = new ImageViewTask();
		mImageViewTask.execute((Void[]) null);
	}

	@Override
	protected void onStop() {
		// cancel(false) does not interrupt the sleep; the loop exits at its next cancellation
		// check, within one interval.
		mImageViewTask.cancel(false);
		mImageViewTask = null;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the landscape or portrait layout, as reported by the application's screen
		// control, without recreating views.
		layoutViews();
	}

	private void findViews() {
		mImageViewPager = (ImageViewPager) findViewById(R.id.images_viewpager);
		mDeleteButton = (Button) findViewById(R.id.image_view_delete_btn);

		mToolbarLayout = (LinearLayout) findViewById(R.id.image_view_toolbar_layout);
		mToolbarBlankLayoutLeft = (LinearLayout) findViewById(R.id.image_view_toolbar_blank_layout_left);
		mToolbarBlankLayoutRight = (LinearLayout) findViewById(R.id.image_view_toolbar_blank_layout_right);

		// Read once, before layoutViews changes it; both orientations derive from this value, e.g.
		// a portrait height of 96 gives 48 in landscape.
		mTitlePortraitHeight = ((android.widget.LinearLayout.LayoutParams) mNavigationBarLayout.getLayoutParams()).height;
	}

	private void setListeners() {
		mImageViewPager.addOnPageChangeListener(mPageChangeListener);
		mGestureDetector = new GestureDetector(this, new PictureGestureListener());
		mScaleGestureDetector = new ScaleGestureDetector(this, new PictureScaleGestureListener());
		mVideoGestureDetector = new GestureDetector(this, new VideoGestureListener());
		mImageViewPager.setOnTouchListener(mViewPagerOnTouchListener);
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteDialog.show();
			}
		});
		mPagerAdapter.setVideoPlayButtonClickedListener(new ImageViewPagerAdapter.OnVideoPlayButtonClickedListener() {
			@Override
			public void OnVideoPlayButtonClicked(String url, int current_play_index) {
				onVideoPlayButtonClicked(url, current_play_index);
			}
		});
	}

	/**
	 * In landscape the window goes full screen, the back area hides and the toolbar blanks become
	 * INVISIBLE, still taking space; in portrait the blanks are GONE and take none.
	 */
	private void layoutViews() {
		/* 设置工具栏布局显示 */
		if (MyApplication.getInstance().getScreenInitControl().isLandScape()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((android.widget.LinearLayout.LayoutParams) mNavigationBarLayout.getLayoutParams()).height = mTitlePortraitHeight / 2;
			mBackLayout.setVisibility(View.INVISIBLE);
			mToolbarBlankLayoutLeft.setVisibility(View.INVISIBLE);
			mToolbarBlankLayoutRight.setVisibility(View.INVISIBLE);
			mPagerAdapter.setOrientation(true);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((android.widget.LinearLayout.LayoutParams) mNavigationBarLayout.getLayoutParams()).height = mTitlePortraitHeight;
			mBackLayout.setVisibility(View.VISIBLE);
			mToolbarBlankLayoutLeft.setVisibility(View.GONE);
			mToolbarBlankLayoutRight.setVisibility(View.GONE);
			mPagerAdapter.setOrientation(false);
		}
	}

	/**
	 * Passes the video path and its 1-based position among all items, e.g. index 2 of 7 items
	 * gives current_index 3 and all_count 7, then finishes, so leaving playback does not return
	 * here.
	 */
	private void onVideoPlayButtonClicked(String url, int current_play_index) {

		Bundle extras = new Bundle();
		extras.putString("file_path", url);
		extras.putInt("current_index", current_play_index + 1);
		extras.putInt("all_count", mImageList.size());
		Intent intent = new Intent(this, LocalPlayActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	private void initViews() {
		mImageList = getImageList();
		int screen_width = MyApplication.getInstance().getScreenInitControl().getScreenWidth();
		boolean is_land_scape = MyApplication.getInstance().getScreenInitControl().isLandScape();

		mPagerAdapter = new ImageViewPagerAdapter(this, mImageList, this.getResources().getColor(R.color.transparent), is_land_scape,
				screen_width);
		mImageViewPager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
		int current_position = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt yields 0 when the key is absent.
			current_position = extras.getInt(CURRENT_IMG_INDEX_KEY);
		}
		if (current_position < 0) {
			current_position = 0;
		}
		mImageViewPager.setCurrentItem(current_position);
		mCurrentPosition = current_position;
		updateTitleText();
		// The dialog is built once and reused for every delete; confirming it runs
		// onDeleteButtonClick.
		mDeleteDialog = BuildDeleteImageDialog.buildDeleteImageDialog(this, new OnDeleteImageListener() {
			@Override
			public void onDeleteImage() {
				onDeleteButtonClick();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere restarts the idle timer before children handle it.
		resetStartTime();
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Concatenates each date's images in the order getDateList returns the dates, so pager
	 * positions follow that order; no dates give an empty list.
	 */
	public List<Image> getImageList() {
		
		List<Image> allimages = new ArrayList<Image>();
		List<String> datelist = ImagesManager.getInstance().getDateList();
		for (String date : datelist) {
			List<Image> list = ImagesManager.getInstance().getImageListForDate(date);
			allimages.addAll(list);
		}
		return allimages;
	}

	private void onDeleteButtonClick() {
		if (mCurrentPosition < 0 || mCurrentPosition >= mImageList.size()) {
			return;
		}
		// Removes the item from the shared list and from storage; the page that moves into this
		// index is then shown, e.g. deleting at 3/5 shows 3/4.
		Image info = mImageList.get(mCurrentPosition);
		mImageList.remove(info);
		ImagesManager.getInstance().deleteImage(info);
		if (!mImageList.isEmpty()) {
			mPagerAdapter.notifyDataSetChanged();
			updateTitleText();
		} else {
			mPagerAdapter.notifyDataSetChanged();
			ImagesViewActivity.this.finish();
			return;
		}
	}

	/**
	 * Can be null when the adapter holds no view for the position; every caller checks.
	 */
	private ImageViewTouch getCurrentPicImageView() {
		return mPagerAdapter.getPicImageView(mCurrentPosition);
	}

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Captured before mCurrentPosition changes, so it is the page being left; its own
			// displayed bitmap is then re-applied through setImageBitmapResetBase.
			final ImageViewTouch view = mPagerAdapter.getPicImageView(mCurrentPosition);
			mCurrentPosition = position;
			updateTitleText();
			if (view != null) {
				view.setImageBitmapResetBase(view.mBitmapDisplayed.getBitmap(), true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Only an active finger drag blocks pinch and pan; settling and idle both clear the
			// flag.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				mOnPagerScoll = true;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}
		}
	};

	private void updateTitleText() {
		// E.g. index 0 of 12 items shows "1/12".
		String title = String.format("%d/%d", mCurrentPosition + 1, mImageList.size());
		mTitleView.setText(title);
	}

	private View.OnTouchListener mViewPagerOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Image info = mImageList.get(mCurrentPosition);
			// Returning false lets the pager handle video pages with its own touch handling, so
			// they still swipe.
			if (Image.ImageType.VIDEO == info.getType()) {
				mVideoGestureDetector.onTouchEvent(event);
				return false;
			}
			// Skipping the pan/tap detector during a pinch or page drag stops a swipe from also
			// moving the image inside the page.
			if (!mOnScale && !mOnPagerScoll) {
				mGestureDetector.onTouchEvent(event);
			}

			if (!mOnPagerScoll) {
				/* 只有在图片切换的时候，双指不能进行处理 */
				mScaleGestureDetector.onTouchEvent(event);
			}
			// With no view or bitmap the event is consumed, so the pager gets no swipe.
			ImageViewTouch preView = getCurrentPicImageView();
			if (null == preView) {
				return true;
			}
			Bitmap value = preView.mBitmapDisplayed.getBitmap();
			if (null == value) {
				return true;
			}

			/* 缩放的时候不允许切换图片 */
			if (!mOnScale) {

				// Maps the bitmap bounds to view coordinates, e.g. a 1000-pixel-wide bitmap at
				// scale 2 with left -300 spans -300 to 1700; in a 1080-wide view both sides
				// overflow, so the event is consumed and the finger pans instead of turning the
				// page. The 0.1 margin absorbs float rounding.
				Matrix matx = preView.getImageViewMatrix();
				RectF rect = new RectF(0, 0, value.getWidth(), value.getHeight());
				matx.mapRect(rect);

				/* 图片左右两侧都超出控件时，不切换图片 */
				if (rect.right > (preView.getWidth() + 0.1)) {
					if (rect.left < -0.1) {
						return true;
					}
				}
				// Returning true stops the pager's own handling, so it gets the event by this
				// direct call; exceptions are printed and swallowed.
				try {
					mImageViewPager.onTouchEvent(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

	};

	/**
	 * Keeps the latest scale and focus point so onScaleEnd can settle the pinch: above 1.5 it is
	 * set to 1.5; below 0.5 it animates toward mMinZoom and is then set to 0.5. E.g. pinching a
	 * 1.0 image by 2 ends at 1.5.
	 */
	private class PictureScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private float currentScale;
		private float currentMiddleX;
		private float currentMiddleY;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Set here and cleared 300 ms after the pinch ends, blocking double tap, pan and page
			// swipes meanwhile.
			mOnScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch preView = getCurrentPicImageView();
			if (null == preView) {
				return;
			}
			if (currentScale > 1.5) {
				currentScale = 1.5f;
				preView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
			} else if (currentScale < 0.5) {
				preView.zoomToNoCenterWithAni(currentScale, preView.mMinZoom, currentMiddleX, currentMiddleY);
				currentScale = 0.5f;
				preView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
			} else {
				preView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
			}

			preView.center(true, true);

			// 延时解决回弹导致双击事件冲突
			preView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mOnScale = false;
				}
			}, 300);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			float middleX = detector.getFocusX();
			float middleY = detector.getFocusY();
			ImageViewTouch preView = getCurrentPicImageView();
			if (preView != null) {
				// getScaleFactor is relative to the previous event, so multiplying gives an
				// absolute scale, e.g. 1.2 × 1.05 = 1.26.
				currentScale = preView.getScale() * scale;
				currentMiddleX = middleX;
				currentMiddleY = middleY;
				if (detector.isInProgress()) {
					preView.zoomToNoCenter(currentScale, middleX, middleY);
				}
			}
			return true;
		}
	}

	/**
	 * Video pages only need a confirmed single tap, to toggle the bars.
	 */
	private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			showOrHideViews();
			return true;
		}
	}

	private class PictureGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mOnScale) {
				ImageViewTouch preView = getCurrentPicImageView();
				if (preView != null) {
					// Each scroll step pans by the finger's movement and then calls center on both
					// axes.
					preView.panBy(-distanceX, -distanceY);
					preView.center(true, true);
				}
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			return super.onSingleTapUp(ev);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			showOrHideViews();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			ImageViewTouch preView = getCurrentPicImageView();
			if (preView == null) {
				return true;
			}
			// With mBaseZoom below 1, double tap toggles between scale 1 and 3× at the tap, using
			// 2 as threshold. Otherwise it toggles around the midpoint of mMinZoom and mMaxZoom,
			// e.g. with 1 and 4 the midpoint is 2.5: scale 3 returns to 1, scale 1.5 zooms to 4 at
			// the tap.
			if (preView.mBaseZoom < 1f) {
				if (preView.getScale() > 2f) {
					preView.zoomTo(1f);
				} else {
					preView.zoomToPoint(3f, e.getX(), e.getY());
				}
			} else {
				if (preView.getScale() > (preView.mMinZoom + preView.mMaxZoom) / 2f) {
					preView.zoomTo(preView.mMinZoom);
				} else {
					preView.zoomToPoint(preView.mMaxZoom, e.getX(), e.getY());
				}
			}
			return true;
		}
	}

	private void showViews() {
		mNavigationBarLayout.setVisibility(View.VISIBLE);
		mToolbarLayout.setVisibility(View.VISIBLE);
		mIsViewsHidden = false;
		mPagerAdapter.setBackgroundColor(this.getResources().getColor(R.color.transparent));
	}

	/**
	 * Hidden bars get a black page background; shown bars restore the transparent one.
	 */
	private void hideViews() {
		mNavigationBarLayout.setVisibility(View.GONE);
		mToolbarLayout.setVisibility(View.GONE);
		mIsViewsHidden = true;
		mPagerAdapter.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
	}

	private void showOrHideViews() {
		if (!mIsViewsHidden) {
			hideViews();
		} else {
			showViews();
		}
	}

	/**
	 * Sleeps on a background thread and publishes a tick; onProgressUpdate runs on the UI thread,
	 * so processTaskUpdate may touch views. An interrupted sleep is ignored, and cancellation is
	 * rechecked before each publish.
	 */
	private class ImageViewTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			while (!ImageViewTask.this.isCancelled()) {
				try {
					Thread.sleep(TASK_LOOP_INTERVAL);
				} catch (InterruptedException e1) {
				}
				if (ImageViewTask.this.isCancelled()) {
					break;
				}
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			processTaskUpdate();
		}
	}

	private void resetStartTime() {
		mStartTimeInMillis = Calendar.getInstance().getTimeInMillis();
	}

	private void processTaskUpdate() {
		if (mIsViewsHidden) {
			return;
		}
		long now = Calendar.getInstance().getTimeInMillis();
		// A tap that shows the bars also resets the timer through dispatchTouchEvent, so they stay
		// for another full timeout.
		if ((now - mStartTimeInMillis) < HIDE_TIMEOUT_IN_MS) {
			return;
		}
		hideViews();
	}
}
