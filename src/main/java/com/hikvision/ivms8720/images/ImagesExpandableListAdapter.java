/*
 * Shows images grouped by date in an expandable list. Each group header shows the group's date and
 * item count, and each group has exactly one child: a grid of that group's thumbnails. The grid
 * gets a fresh adapter and click listener on each bind, and a click is passed on with the group
 * position, the grid position and the cell's selection-background view.
 */
package com.hikvision.ivms8720.images;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.images.bean.Image;
import com.hikvision.ivms8720.images.bean.ImagesGroup;

import java.util.List;

/**
 * 主显示页面List的适配器
 */

public class ImagesExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Activity对象
	 */
	private Activity mActivity;

	/**
	 * 时间分组列表
	 */
	private List<ImagesGroup> mGroupList;

	/**
	 * 布局管理器
	 */
	private LayoutInflater mLayoutInflater;

	/**
	 * 点击回调
	 */
	private OnImageItemClickedListener mImageItemClickedListener;

	public void setOnImageItemClickedListener(
			OnImageItemClickedListener imageItemClickedListener) {
		mImageItemClickedListener = imageItemClickedListener;
	}

	public ImagesExpandableListAdapter(Activity activity,
			List<ImagesGroup> groupList) {
		mActivity = activity;
		mGroupList = groupList;
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	/**
	 * Returns the thumbnail at childPosition; with one child per group, the list only passes 0.
	 */
	@Override
	public Image getChild(int groupPosition, int childPosition) {
		return mGroupList.get(groupPosition).getThumbnailList()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled view still gets a new grid adapter below, so the grid always shows the
		// current group.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.images_listview_thumbnail_layout, null);
		}
		ImagesGridView imageGridView = (ImagesGridView) convertView
				.findViewById(R.id.images_listview_image_gridview);
		imageGridView.setAdapter(new ImagesGridViewAdapter(mActivity,
				mGroupList.get(groupPosition).getThumbnailList()));
		// Replaced on every bind so the listener refers to this group's position.
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The selection-background view inside the clicked cell is passed on so the
				// listener can change it.
				ImageView selectedImageView = (ImageView) arg1
						.findViewById(R.id.img_images_thumbnail_item_selected_bg);
				if (mImageItemClickedListener != null) {
					mImageItemClickedListener.onImageItemClicked(groupPosition,
							arg2, selectedImageView);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child, because the whole group is drawn as a single grid.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.images_listview_date_info_layout, null);
		}
		TextView dateTextView = (TextView) convertView
				.findViewById(R.id.images_date_textview);
		// Shows, for example, "date(5)"; the count comes from getGroupSize.
		dateTextView.setText(mGroupList.get(groupPosition).getDateInfo() + "("
				+ mGroupList.get(groupPosition).getGroupSize() + ")");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 当点击项时的事件回掉
	 */
	public interface OnImageItemClickedListener {

		public void onImageItemClicked(int groupPosition, int position,
				ImageView selectedView);
	}

}
