/*
 * Builds one grid cell for each Image in the list it was given, showing the list as it is. The
 * thumbnail comes from the shared ImageLoader in thumbnail mode and is set by its callback.
 */
package com.hikvision.ivms8720.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.images.bean.Image;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of one day's pictures and clips; a clip is marked, a selected item shows its check.
 */
public class ImagesGridViewAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final List<Image> mImages;

	public ImagesGridViewAdapter(Activity activity, List<Image> images) {
		mActivity = activity;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Image getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.images_thumbnail_item_layout, parent, false);
		}
		Image image = getItem(position);
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.img_images_thumbnail_item);
		TextView videoMark = (TextView) convertView.findViewById(R.id.txt_images_thumbnail_item_video);
		ImageView selected = (ImageView) convertView.findViewById(R.id.img_images_thumbnail_item_selected_bg);
		videoMark.setVisibility(image.getType() == Image.ImageType.VIDEO ? View.VISIBLE : View.GONE);
		selected.setVisibility(image.isSelected() ? View.VISIBLE : View.GONE);
		// Clears the recycled cell's old bitmap so it does not linger until the new load returns;
		// a cache hit sets the new one straight away.
		thumbnail.setImageDrawable(null);
		// A picture without its thumbnail shows the picture itself, scaled down.
		String path = image.getThumbnailsPath();
		// Only pictures fall back, because a picture file decodes to a bitmap itself; a clip with
		// no thumbnail file gets no bitmap and stays blank.
		if ((path == null || !new File(path).exists()) && image.getType() == Image.ImageType.PICTURE) {
			path = image.getImagePath();
		}
		ImageLoader.getInstance().loadImages(path, thumbnail, true, new ImageLoader.ImgCallback() {
			@Override
			public void refresh(Bitmap bitmap, ImageView imageView) {
				// imageView is the view that asked for the load, and ImageLoader has already
				// checked it is still tagged for this request.
				imageView.setImageBitmap(bitmap);
			}
		});
		return convertView;
	}
}
