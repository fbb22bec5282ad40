/*
 * Shows the locally stored images grouped by date in an expandable list, with an edit mode for
 * picking several images and deleting them. Each onStart runs LoadThumbnailTask, which reloads
 * images through the ImagesManager singleton off the UI thread, re-applies any selection, rebuilds
 * the group list on the UI thread, and then expands every group. mImagesThumbnailGroupList is the
 * list the adapter reads, so it is only cleared and refilled on the UI thread. mSelectedImages and
 * each Image's selected flag are kept in step, and are reset when edit mode ends or the activity
 * is destroyed.
 */
package com.hikvision.ivms8720.images.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.images.BuildDeleteImageDialog;
import com.hikvision.ivms8720.images.ImageLoader;
import com.hikvision.ivms8720.images.ImagesExpandableListAdapter;
import com.hikvision.ivms8720.images.ImagesManager;
import com.hikvision.ivms8720.images.OnDeleteImageListener;
import com.hikvision.ivms8720.images.bean.Image;
import com.hikvision.ivms8720.images.bean.ImagesGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PictureVideoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Backing list handed to the adapter; it is refilled in place, so the adapter sees changes
	 * after notifyDataSetChanged.
	 */
	private final ArrayList<ImagesGroup> mImagesThumbnailGroupList = new ArrayList<ImagesGroup>();

	private ExpandableListView mExpandableListView;
	private ImagesExpandableListAdapter mExpandableListAdapter;

	private Button mDeleteButton;

	private LinearLayout mToolbarLayout;

	private AlertDialog mDeleteDialog;

	private ImagesManager mImagesManager;

	private TextView mNoImagesTexeView;

	private boolean mIsEditStatus;

	private View mFooterView;

	/**
	 * Images ticked in edit mode; every entry also has its selected flag set to true.
	 */
	private List<Image> mSelectedImages = new LinkedList<Image>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_video_activity);
		initTitleView();
		initView();
		mImagesManager = ImagesManager.getInstance();
		mIsEditStatus = false;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, not only the first, so images added while the activity was stopped
		// appear on return.
		new LoadThumbnailTask().execute(null, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the selected flags on Image objects that may outlive this activity inside the
		// ImagesManager singleton.
		clearImagesSelectStatus();
		ImageLoader.getInstance().release();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.images_listview);
		mFooterView = LayoutInflater.from(this).inflate(R.layout.images_list_footer_view, null);
		mExpandableListView.addFooterView(mFooterView);

		mToolbarLayout = (LinearLayout) findViewById(R.id.images_toolbar_layout);
		mDeleteButton = (Button) findViewById(R.id.images_manager_delete_btn);
		mDeleteButton.setOnClickListener(this);
		mDeleteDialog = BuildDeleteImageDialog.buildDeleteImageDialog(this, new OnDeleteImageListener() {

			@Override
			public void onDeleteImage() {
				onDeleteComfirmButtonClicked();
			}
		});

		mNoImagesTexeView = (TextView) findViewById(R.id.images_no_images_textview);

		mExpandableListAdapter = new ImagesExpandableListAdapter(this, mImagesThumbnailGroupList);
		mExpandableListView.setAdapter(mExpandableListAdapter);

		// consume group clicks so groups can't be collapsed
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		mExpandableListAdapter.setOnImageItemClickedListener(new ImagesExpandableListAdapter.OnImageItemClickedListener() {

			@Override
			public void onImageItemClicked(int groupPosition, int childPosition, ImageView checkView) {
				onImageItemClickedListener(groupPosition, childPosition, checkView);
			}
		});

		mToolbarLayout.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
		// A negative top padding of the toolbar height collapses the hidden footer's space; edit
		// mode sets it back to zero.
		mFooterView.setPadding(0, -(int) getResources().getDimension(R.dimen.images_toolbar_height), 0, 0);
		enableToolbarBtns(false);
	}


	private void initTitleView() {
		mTitle = (TextView) findViewById(R.id.title_title);
		mTitle.setText(R.string.tx_img_manage);
        
		mBack = findViewById(R.id.title_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PictureVideoActivity.this.finish();
			}
		});

		mRightImg = (ImageView) findViewById(R.id.title_ic_right);
		mRightImg.setImageResource(R.drawable.device_edit_s);
		findViewById(R.id.title_operation).setOnClickListener(this);
	}

	private void onDeleteComfirmButtonClicked() {
		// Delete is reachable only in edit mode, because the delete button sits in the toolbar,
		// which is hidden otherwise.
		mImagesManager.deleteSelectedImages();
		mSelectedImages.clear();
		// Called on the UI thread, so runOnUiThread runs the rebuild at once, before
		// notifyDataSetChanged below.
		updateImageGroupList();
		mExpandableListAdapter.notifyDataSetChanged();
		setTitleText(true, 0);
		if (mImagesThumbnailGroupList.isEmpty()) {
			// With nothing left, this toggles back out of edit mode, because the delete could only
			// have happened in edit mode.
			OnEditCancelButtonClicked();
			mNoImagesTexeView.setVisibility(View.VISIBLE);
		}
	}


	private void updateImageGroupList() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Cleared first so deleted dates or images don't linger; dates whose image list is
				// null or empty get no group.
				mImagesThumbnailGroupList.clear();
				List<String> dateList = mImagesManager.getDateList();
				if ((dateList == null) || dateList.isEmpty()) {
					return;
				}
				for (String date : dateList) {
					List<Image> imageListForDate = mImagesManager.getImageListForDate(date);
					if ((imageListForDate == null) || imageListForDate.isEmpty()) {
						continue;
					}
					
					ImagesGroup imagesThumbnailGroup = new ImagesGroup(date, imageListForDate);
					mImagesThumbnailGroupList.add(imagesThumbnailGroup);
				}
			}
		});
	}


	public void setTitleText(boolean showSelectedCount, int selectedCount) {
		String title = this.getResources().getString(R.string.tx_img_manage);
		if (showSelectedCount) {
			// For example, a selected count of 3 gives the title followed by "(3)".
			mTitle.setText(title + "(" + selectedCount + ")");
		} else {
			mTitle.setText(title);
		}

	}

	@SuppressWarnings("deprecation")
	private void OnEditCancelButtonClicked() {
		// Toggles between modes: the first branch enters edit mode, the second clears the
		// selection and returns to browse mode.
		if (!mIsEditStatus) {
			mIsEditStatus = true;
			setTitleText(true, 0);
			mRightImg.setImageResource(R.drawable.images_cancel_btn_selector);
			mToolbarLayout.setVisibility(View.VISIBLE);
			mFooterView.setVisibility(View.VISIBLE);
			mFooterView.setPadding(0, 0, 0, 0);
		} else {
			clearImagesSelectStatus();
			mExpandableListAdapter.notifyDataSetChanged();
			setTitleText(false, 0);
			mRightImg.setImageResource(R.drawable.images_edit_btn_selector);
			mToolbarLayout.setVisibility(View.GONE);
			mFooterView.setVisibility(View.GONE);
			// Collapses the footer by its own measured height instead of the toolbar dimension
			// used in initView.
			mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
			enableToolbarBtns(false);
			mIsEditStatus = false;
		}
	}

	private void clearImagesSelectStatus() {
		// The flag on each Image is reset as well as the list, so the adapter draws no check marks
		// afterwards.
		if (mSelectedImages.isEmpty()) {
			return;
		}
		for (Image image : mSelectedImages) {
			image.setSelected(false);
		}
		mSelectedImages.clear();
	}

	public boolean isEditStatus() {
		return mIsEditStatus;
	}

	private void enableToolbarBtns(boolean enable) {
		mDeleteButton.setEnabled(enable);

	}

	private void onDeleteButtonClicked() {
		mDeleteDialog.show();
	}

	private void onImageItemClickedListener(int groupPosition, int childPosition, ImageView checkView) {
		ImagesGroup imageModelGroup = mImagesThumbnailGroupList.get(groupPosition);
		if (isEditStatus()) {
			Image image = imageModelGroup.getThumbnailList().get(childPosition);
			// Toggles the image and keeps mSelectedImages, the check view, the delete button and
			// the title count in step.
			if (!image.isSelected()) {
				image.setSelected(true);
				mSelectedImages.add(image);
				checkView.setVisibility(View.VISIBLE);
			} else {
				image.setSelected(false);
				mSelectedImages.remove(image);
				checkView.setVisibility(View.GONE);
			}
			enableToolbarBtns(mSelectedImages.size() > 0);
			setTitleText(true, mSelectedImages.size());
		} else {
			int size = 0;
			// Turns the group and child position into one flat index over all groups: with group
			// sizes 3 and 5, group 2 child 1 gives 3 + 5 + 1 = 9.
			for (int i = 0; i < groupPosition; i++) {
				size += mImagesThumbnailGroupList.get(i).getGroupSize();
			}
			int currentImageIndex = size + childPosition;

			Bundle bundle = new Bundle();
			// ImagesViewActivity reads this flat index under the key "current_image_index".
			bundle.putInt("current_image_index", currentImageIndex);
			Intent intent = new Intent(this, ImagesViewActivity.class);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.images_manager_delete_btn:
			onDeleteButtonClicked();
			break;
		case R.id.title_operation:
			OnEditCancelButtonClicked();
			break;
		default:
			break;
		}
	}


	private boolean loadThumbnailsInBackground() {
		// Runs on the AsyncTask's worker thread; the work that touches views or the adapter's list
		// is posted to the UI thread.
		mImagesManager.loadLocalImages();

		// Posted before the group rebuild, so the selection is restored on the UI thread ahead of
		// the new list being built.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				restoreImagesSelectStatus();
			}
		});
		updateImageGroupList();
		return true;
	}

	private void restoreImagesSelectStatus() {
		// A selection survives a stop and restart because onStart reloads images while
		// mSelectedImages is kept.
		if (mSelectedImages.isEmpty()) {
			return;
		}
		List<Image> selectedImages = new LinkedList<Image>();
		for (Image image : mSelectedImages) {
			// Looks each earlier selection up again by date and name, so the list holds the
			// manager's current objects; images that are gone are dropped.
			Image matchedImage = mImagesManager.getImage(image.getDate(), image.getName());
			if (matchedImage != null) {
				matchedImage.setSelected(true);
				selectedImages.add(matchedImage);
			}
		}
		mSelectedImages = selectedImages;
	}

	private class LoadThumbnailTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return loadThumbnailsInBackground();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Object resultObj) {
			// A null result counts as success; the background method always returns true.
			boolean result = (resultObj != null) ? (Boolean) resultObj : true;
			if (result) {
				if (mImagesThumbnailGroupList.isEmpty()) {
					mNoImagesTexeView.setVisibility(View.VISIBLE);
				} else {
					mNoImagesTexeView.setVisibility(View.INVISIBLE);
				}
				mExpandableListAdapter.notifyDataSetChanged();
				// Groups are expanded after every load, and the group click listener keeps them
				// from being collapsed.
				for (int i = 0; i < mExpandableListAdapter.getGroupCount(); i++) {
					mExpandableListView.expandGroup(i);
				}
			} else {
				mNoImagesTexeView.setVisibility(View.VISIBLE);
			}
		}
	}
}
