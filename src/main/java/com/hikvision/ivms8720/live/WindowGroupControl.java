/*
 * Lays out and rearranges a grid of play windows held in mWindowStructList, where each container's
 * serial fixes its page, row and column. measureWindows sizes every shown window for the grid mode
 * and orientation and returns the number of pages. A drag runs longPressedStart, then
 * longPressedMoveAction on each move, then longPressedEnd. longPressedEnd swaps the dragged window
 * and the target window in both grid slot and list order. The mCurrentContainer and
 * mReplacedContainer fields carry the drag state between those calls, and selection lives in each
 * window's layout.
 */
package com.hikvision.ivms8720.live;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.widget.CustomSurfaceView;
import com.framework.widget.PlayItemContainer;
import com.framework.widget.PlayWindow;
import com.framework.widget.PlayWindow.WindowStatus;
import com.framework.widget.WindowGroup;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;

import java.util.ArrayList;

public class WindowGroupControl {

	private PlayItemContainer mCurrentContainer;
	private PlayItemContainer mReplacedContainer;
	protected WindowGroup   mWindowGroup;
	/**
	 * Cleared at the start of each move that passes the selection check, and set when an in-use
	 * window is dragged past the delete threshold.
	 */
	protected boolean        mIsShouldDelete;
	protected ImageView      mDeleteImageView;
	/**
	 * Screen position of the window group captured by longPressedStart; the delete test uses its y
	 * value.
	 */
	private int[] mLiveGroupLocation = new int[2];
	protected final ArrayList<PlayWindow> mWindowStructList = new ArrayList<PlayWindow>();
	/**
	 * Grid side length: each page holds mWindowViewMode squared windows, and measureWindows treats
	 * 0 as 1.
	 */
	protected int mWindowViewMode = 1;
	private boolean mIsLiveView = true;

	public WindowGroupControl(boolean isLiveView)
	{
		this.mIsLiveView = isLiveView;
	}

	public int measureWindows(WindowGroup windowGroup,
			ArrayList<PlayWindow> windowStructList) {

		// get valid window count;
		ArrayList<PlayWindow> visibleWindowStructList = new ArrayList<>();
		// A negative serial hides the window with GONE and clears its surface and text. A shown
		// window that is neither in use nor busy (IDLE) also gets its surface hidden and its info
		// text emptied.
		for (PlayWindow windw : windowStructList) {
			if (windw.getContainer().getWindowSerial() > -1) {
				windw.getContainer().setVisibility(View.VISIBLE);
				visibleWindowStructList.add(windw);
				if (!windw.getContainer().isInUse() && windw.getStatus() == WindowStatus.IDLE) {
					windw.getContainer().getWindowInfoText().setText("");
					windw.getContainer().getSurfaceView()
							.setVisibility(View.INVISIBLE);
				}
			} else {
				windw.getContainer().setVisibility(View.GONE);
				windw.getContainer().getSurfaceView().setVisibility(View.INVISIBLE);
				windw.getContainer().getWindowInfoText().setText("");
			}
		}

		if (mWindowViewMode == 0) {
			mWindowViewMode = 1;
		}

		// Pages are rounded up: with 5 shown windows and mode 2, 5 / 4 gives 1, and the remainder
		// of 1 adds a page, so the result is 2.
		int screenCount = visibleWindowStructList.size()
				/ (mWindowViewMode * mWindowViewMode);
		if (visibleWindowStructList.size() % (mWindowViewMode * mWindowViewMode) != 0) {
			screenCount += 1;
		}

		boolean isLandscape = MyApplication.getInstance().getScreenInitControl().isLandScape();
		int screenWidth = MyApplication.getInstance().getScreenInitControl().getScreenWidth();
		int padding = MyApplication.getInstance().getScreenInitControl().getSurfaceFramePadding();
		int headerHeigt = MyApplication.getInstance().getScreenInitControl().getWindowInfoHeight();
		int windowWidth ;
		int windowHeight ;
		int spWindowWidth ;
		int spWindowHeight ;

		// One pixel is added when the remainder is at least 2. Example: width 1082 with mode 3
		// gives 1082 % 3 = 2, 2 + 2 = 4 > 3, so (1082 - 2) / 3 + 1 = 361; width 1081 gives
		// remainder 1, and 1 + 2 = 3 is not > 3, so the width is 360.
		if (screenWidth % mWindowViewMode + (mWindowViewMode - 1) > mWindowViewMode) {
			windowWidth = (screenWidth - screenWidth % mWindowViewMode)
					/ mWindowViewMode + 1;
		} else {
			windowWidth = (screenWidth - screenWidth % mWindowViewMode)
					/ mWindowViewMode;
		}
		if (!isLandscape)
		{
			// In portrait the group height is 0.923 of the screen width, truncated. Here the test
			// uses >=, so any nonzero remainder adds a pixel. Example: width 1080 gives 996, and
			// mode 2 gives 498 with no remainder.
			int windowGroupHeight = (int) (screenWidth * 0.923F);
			windowHeight = windowGroupHeight / mWindowViewMode;
			if (windowGroupHeight % mWindowViewMode + (mWindowViewMode - 1) >= mWindowViewMode)
			{
				windowHeight += 1;

			}
			// The surface area excludes padding on both sides, the info header and 4 more pixels.
			spWindowHeight = windowHeight - padding * 2 - headerHeigt - 4;
			spWindowWidth = windowWidth - padding * 2;
		} else
		{
			// In landscape the full screen height is split the same way.
			int screenHeight = MyApplication.getInstance().getScreenInitControl().getScreenHeight();
			windowHeight = screenHeight / mWindowViewMode;
			if (screenHeight % mWindowViewMode + (mWindowViewMode - 1) >= mWindowViewMode)
			{
				windowHeight += 1;
			}
			spWindowHeight = windowHeight - padding * 2 - headerHeigt - 4;
			spWindowWidth = windowWidth - padding * 2;
		}

		// Sizes go to both the group and the app-wide screen control; longPressedMoveAction reads
		// the height back from the latter.
		windowGroup.setLiveWindowWidth(windowWidth);
		windowGroup.setLiveWindowHeight(windowHeight);
		MyApplication.getInstance().getScreenInitControl().setLiveWindowWidth(windowWidth);
		MyApplication.getInstance().getScreenInitControl().setLiveWindowHeight(windowHeight);
		//计算CGRect
		for (int i = 0; i < visibleWindowStructList.size(); i++)
		{
			PlayItemContainer container = visibleWindowStructList.get(i).getContainer();
			int serial = container.getWindowSerial();

			// Example for serial to grid slot: mode 2 and serial 5 give page 5 / 4 = 1, row (5 %
			// 4) / 2 = 0 and column 1 % 2 = 1. Bounds come from the mWindowGroup field, not the
			// windowGroup argument.
			int screenIndex = serial / (mWindowViewMode * mWindowViewMode);
			int rowIndex = (serial % (mWindowViewMode * mWindowViewMode)) / mWindowViewMode;
			int columnIndex = (serial % (mWindowViewMode * mWindowViewMode)) % mWindowViewMode;

			container.setScreenIndex(screenIndex);
			container.setRowIndex(rowIndex);
			container.setColumnIndex(columnIndex);
			container.setCGRect(this.mWindowGroup.computeBounds(screenIndex, columnIndex, rowIndex));
		}




		//改变宽高
		for (int index = 0; index < windowGroup.getChildCount(); index++) {
			PlayItemContainer view = (PlayItemContainer) windowGroup
					.getChildAt(index);

			// Children not in mWindowStructList, or with a negative serial, keep their old sizes.
			int windowSerial = getSerialByView(view);

			if (windowSerial >= 0) {
				view.getWindowLayout().invalidate();
				FrameLayout frameLayout = (FrameLayout) view
						.findViewById(R.id.window_playwindow_frame);
				LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) frameLayout
						.getLayoutParams();
				frameLayoutParams.width = spWindowWidth;
				frameLayoutParams.height = spWindowHeight;
				frameLayout.setLayoutParams(frameLayoutParams);

				CustomSurfaceView surfaceView = (CustomSurfaceView) view
						.findViewById(R.id.window_surfaceview);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) surfaceView
						.getLayoutParams();
				layoutParams.width = spWindowWidth;
				layoutParams.height = spWindowHeight;
				surfaceView.setLayoutParams(layoutParams);

				ImageView flashImageView = (ImageView) view
						.findViewById(R.id.window_flash_imageview);
				FrameLayout.LayoutParams flashParams = (FrameLayout.LayoutParams) flashImageView
						.getLayoutParams();
				flashParams.width = spWindowWidth;
				flashParams.height = spWindowHeight;
				flashImageView.setLayoutParams(flashParams);

				TextView textView = (TextView) view
						.findViewById(R.id.window_bottom_textview);
				LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView
						.getLayoutParams();
				textParams.width = spWindowWidth;
				textView.setLayoutParams(textParams);

			}

		}

		windowGroup.setScreenCount(screenCount);
		windowGroup.requestLayout();

		return screenCount;
	}


	public void resetSelectedWindow(int index) {
		// Selects the window at list position index and clears every other; an index outside the
		// list clears them all.
		for (int i = 0; i < mWindowStructList.size(); i++) {
			PlayWindow window = mWindowStructList.get(i);
			if (index == i) {
				window.getContainer().getWindowLayout()
						.setViewSelected(true);
			} else {
				window.getContainer().getWindowLayout()
						.setViewSelected(false);
			}
		}
	}

	public PlayWindow getCurrentWindow() {
		for (PlayWindow window : mWindowStructList) {
			// First selected window in list order, or null when none is selected.
			if (window.getContainer().getWindowLayout().isViewSelected())
			{
				return window;
			}
		}
		return null;
	}

	private int getSerialByView(PlayItemContainer container) {
		// Matches the container by identity and returns -1 when it is not in the list.
		for (PlayWindow ps : mWindowStructList) {
			if (ps.getContainer() == container) {
				return ps.getContainer().getWindowSerial();
			}
		}
		return -1;
	}





	protected void longPressedMoveAction(PlayItemContainer container,
			PlayItemContainer beyondContainer) {

		// Both fields are recorded even when the check below returns early, so longPressedEnd can
		// still swap them.
		mCurrentContainer = container;
		mReplacedContainer = beyondContainer;

		if (getCurrentWindow() == null || getCurrentWindow().getContainer() != container) {
			return;
		}
		mIsShouldDelete = false;
		// Only an in-use window can arm delete; otherwise mIsShouldDelete stays false and the
		// target is highlighted as usual.
		if (container.isInUse()) {
			int[] location = new int[2];
			container.getWindowLayout().getLocationOnScreen(location);
			int currentViewHeight = MyApplication.getInstance().getScreenInitControl().getLiveWindowHeight();
			int span = currentViewHeight / 6;
			// Delete is armed when the window's top is more than a sixth of a window height above
			// the group's top. Example: height 600 gives span 100; with the group at y 300, a
			// window at y 190 is above 200, so delete is armed. This needs longPressedStart and
			// setDeleteImageView to have run first.
			if (location[1] < mLiveGroupLocation[1] - span) {
				int bgColor = MyApplication.getInstance().getApplicationContext().getResources()
						.getColor(R.color.bg_title_color);
				Drawable flag = MyApplication.getInstance().getApplicationContext().getResources()
						.getDrawable(R.drawable.delete);
				mDeleteImageView.setBackgroundColor(bgColor);
				mDeleteImageView.setImageDrawable(flag);
				mIsShouldDelete = true;
			} else {
				int bgColor = MyApplication.getInstance().getApplicationContext().getResources()
						.getColor(R.color.delete_dis_bg_color);
				Drawable flag = MyApplication.getInstance().getApplicationContext().getResources()
						.getDrawable(R.drawable.delete_dis);
				mDeleteImageView.setBackgroundColor(bgColor);
				mDeleteImageView.setImageDrawable(flag);
			}

		}

		for (int index = 0; index < mWindowStructList.size(); index++) {
			// While delete is armed, no window is marked as a target and mReplacedContainer is
			// dropped, so longPressedEnd will not swap.
			if (mIsShouldDelete) {
				mWindowStructList.get(index).getContainer().getWindowLayout()
						.setViewReplaced(false);
				mReplacedContainer = null;
				continue;
			}
			// Otherwise only the container under the finger is marked as the target.
			if (mReplacedContainer == mWindowStructList.get(index)
					.getContainer()) {
				mReplacedContainer.getWindowLayout().setViewReplaced(true);
			} else {
				mWindowStructList.get(index).getContainer().getWindowLayout()
						.setViewReplaced(false);
			}
		}
	}
	protected void swapViews(boolean isDelete) {
		// The two containers exchange page, row and column, and then their bounds are recomputed
		// for the new slots.
		int screenIndex = mCurrentContainer.getScreenIndex();
		int columnIndex = mCurrentContainer.getColumnIndex();
		int rowIndex = mCurrentContainer.getRowIndex();
		mCurrentContainer.setScreenIndex(mReplacedContainer.getScreenIndex());
		mCurrentContainer.setColumnIndex(mReplacedContainer.getColumnIndex());
		mCurrentContainer.setRowIndex(mReplacedContainer.getRowIndex());
		mCurrentContainer.setCGRect(this.mWindowGroup.computeBounds(mCurrentContainer.getScreenIndex(), mCurrentContainer.getColumnIndex(), mCurrentContainer.getRowIndex()));

		mReplacedContainer.setScreenIndex(screenIndex);
		mReplacedContainer.setColumnIndex(columnIndex);
		mReplacedContainer.setRowIndex(rowIndex);
		mReplacedContainer.setCGRect(this.mWindowGroup.computeBounds(mReplacedContainer.getScreenIndex(), mReplacedContainer.getColumnIndex(), mReplacedContainer.getRowIndex()));


		int currentIndex = 0;
		int replaceIndex = 0;
		// Finds the list positions of both containers by identity; each container then takes the
		// other's position as its serial.
		for (int index = 0; index < mWindowStructList.size(); index++) {
			PlayWindow ps = mWindowStructList.get(index);
			if (ps.getContainer() == mCurrentContainer) {
				currentIndex = index;
			}
			if (ps.getContainer() == mReplacedContainer) {
				replaceIndex = index;
			}
		}
		PlayWindow currentPS = mWindowStructList.get(currentIndex);
		currentPS.getContainer().setWindowSerial(replaceIndex);

		PlayWindow replacedPS = mWindowStructList.get(replaceIndex);
		replacedPS.getContainer().setWindowSerial(currentIndex);

		// Both entries are removed and reinserted in ascending index order, so each lands in the
		// other's slot. Example: swapping b (1) and d (3) in [a,b,c,d,e] leaves [a,c,e]; d at 1
		// gives [a,d,c,e], then b at 3 gives [a,d,c,b,e].
		mWindowStructList.remove(currentPS);
		mWindowStructList.remove(replacedPS);

		if (currentIndex < replaceIndex) {
			mWindowStructList.add(currentIndex, replacedPS);
			mWindowStructList.add(replaceIndex, currentPS);
		} else {
			mWindowStructList.add(replaceIndex, currentPS);
			mWindowStructList.add(currentIndex, replacedPS);
		}
		if (mIsLiveView && !isDelete) {
		}
		mWindowGroup.requestLayout();
	}

	protected void longPressedEnd(boolean isDelete) {
		// Swaps only when a move left both a dragged container and a target container.
		if ((mCurrentContainer != null) && (mReplacedContainer != null))
		{
			swapViews(isDelete);
		}
		for (int index = 0; index < mWindowStructList.size(); index++)
		{
			mWindowStructList.get(index).getContainer().getWindowLayout().setViewReplaced(false);
		}
		// Clearing both fields ends the gesture, so no swap happens again until a new move sets
		// them.
		mCurrentContainer = null;
		mReplacedContainer = null;
	}

	protected void longPressedStart() {

		// Captures the group position that the delete threshold in longPressedMoveAction is
		// measured from.
		mWindowGroup.getLocationOnScreen(mLiveGroupLocation);
	}



	public boolean isHaveWindowPlaying() {
		for (PlayWindow window : mWindowStructList) {
			if (window.getStatus() == WindowStatus.PLAYING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 both when the first window is selected and when none is.
	 */
	public int getCurrentIndex() {
		for (int i = 0; i < mWindowStructList.size(); i++) {
			if (getCurrentWindow() == mWindowStructList.get(i)) {
				return i;
			}
		}
		return 0;
	}

	public WindowGroup getWindowGroup() {
		return mWindowGroup;
	}

	/**
	 * Returns the live list, so a caller that changes it changes the grid order.
	 */
	public ArrayList<PlayWindow> getWindowStructList() {
		return mWindowStructList;
	}

	public int getWindowViewMode() {
		return mWindowViewMode;
	}

	public void setDeleteImageView(ImageView mDeleteImageView) {
		this.mDeleteImageView = mDeleteImageView;
	}
}
