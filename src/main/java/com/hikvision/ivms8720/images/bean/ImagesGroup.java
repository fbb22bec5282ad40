/*
 * Pairs a date string with a list of items. The list is kept as given, not copied, so later
 * changes to it show in getGroupSize.
 */
package com.hikvision.ivms8720.images.bean;

import java.util.List;

/**
 * The pictures and clips of one day, for one group of the thumbnail list.
 */
public class ImagesGroup {

	private final String mDate;
	private final List<Image> mImages;

	public ImagesGroup(String date, List<Image> images) {
		mDate = date;
		mImages = images;
	}

	public List<Image> getThumbnailList() {
		return mImages;
	}

	public String getDateInfo() {
		return mDate;
	}

	public int getGroupSize() {
		return mImages.size();
	}
}
