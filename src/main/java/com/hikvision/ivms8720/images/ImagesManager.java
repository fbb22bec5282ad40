/*
 * Keeps an in-memory index from day folder name to that day's Image list, guarded by the instance
 * lock. loadLocalImages rebuilds it from disk, and addImage and the delete methods keep it in step
 * afterwards; readers get copies or a sorted list of keys. A day key exists only while it has at
 * least one item: put creates the list on first use, and deleteImage drops an emptied one.
 */
package com.hikvision.ivms8720.images;

import com.framework.base.PathUtils;
import com.hikvision.ivms8720.images.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The pictures and clips taken by the app. They are read from the capture and record folders
 * (one folder per day, yyyy-MM-dd, as PathUtils names them); the thumbnail of a file is the jpg of
 * the same name in the thumbnail folder. Days are listed newest first, and the files of a day
 * newest first.
 */
public class ImagesManager {

	private static ImagesManager sInstance;

	private final Map<String, List<Image>> mImagesByDate = new HashMap<String, List<Image>>();

	public static synchronized ImagesManager getInstance() {
		if (sInstance == null) {
			sInstance = new ImagesManager();
		}
		return sInstance;
	}

	private ImagesManager() {
	}

	/**
	 * Reads the capture and record folders again, replacing what was known.
	 */
	public synchronized void loadLocalImages() {
		mImagesByDate.clear();
		scanRoot(PathUtils.getCaptureRootDir(), ".jpg", Image.ImageType.PICTURE);
		scanRoot(PathUtils.getRecordRootDir(), ".mp4", Image.ImageType.VIDEO);
		for (List<Image> images : mImagesByDate.values()) {
			Collections.sort(images, NEWEST_FIRST);
		}
	}

	/**
	 * listFiles gives null for a missing or unreadable folder, which is then skipped; loose files
	 * in the root and files with another extension are ignored.
	 */
	private void scanRoot(String rootPath, String extension, Image.ImageType type) {
		File[] dayDirs = new File(rootPath).listFiles();
		if (dayDirs == null) {
			return;
		}
		for (File dayDir : dayDirs) {
			File[] files = dayDir.isDirectory() ? dayDir.listFiles() : null;
			if (files == null) {
				continue;
			}
			for (File file : files) {
				String name = file.getName();
				if (!file.isFile() || !name.endsWith(extension)) {
					continue;
				}
				// The extension is cut off to find the thumbnail, so a.mp4 in a record folder and
				// a.jpg in a capture folder both map to a.jpg in the thumbnail folder.
				String baseName = name.substring(0, name.length() - extension.length());
				String thumbnailPath = PathUtils.getThumbnailDir() + File.separator + baseName + ".jpg";
				put(new Image(type, name, file.getAbsolutePath(), thumbnailPath, dayDir.getName(),
						file.lastModified()));
			}
		}
	}

	private void put(Image image) {
		List<Image> images = mImagesByDate.get(image.getDate());
		if (images == null) {
			images = new LinkedList<Image>();
			mImagesByDate.put(image.getDate(), images);
		}
		images.add(image);
	}

	public synchronized void addImage(Image image) {
		put(image);
		// Only the day that changed is sorted again.
		Collections.sort(mImagesByDate.get(image.getDate()), NEWEST_FIRST);
	}

	/** The days that have pictures or clips, newest first. */
	public synchronized List<String> getDateList() {
		List<String> dates = new ArrayList<String>(mImagesByDate.keySet());
		// Reverse string order is newest first because yyyy-MM-dd names sort in the same order as
		// their dates.
		Collections.sort(dates, Collections.reverseOrder());
		return dates;
	}

	public synchronized List<Image> getImageListForDate(String date) {
		List<Image> images = mImagesByDate.get(date);
		// Returns a copy, empty for an unknown day, so callers can change or keep it without
		// touching the index.
		return images == null ? new ArrayList<Image>() : new ArrayList<Image>(images);
	}

	public synchronized Image getImage(String date, String name) {
		// Searches one day only; the first name match wins, and null is returned when neither the
		// day nor the name is found.
		List<Image> images = mImagesByDate.get(date);
		if (images != null) {
			for (Image image : images) {
				if (image.getName().equals(name)) {
					return image;
				}
			}
		}
		return null;
	}

	/** Deletes the file and its thumbnail. */
	public synchronized void deleteImage(Image image) {
		deleteFiles(image);
		List<Image> images = mImagesByDate.get(image.getDate());
		if (images != null) {
			images.remove(image);
			if (images.isEmpty()) {
				mImagesByDate.remove(image.getDate());
			}
		}
	}

	public synchronized void deleteSelectedImages() {
		// Selected items are gathered first because deleteImage removes entries from the lists and
		// the map, which would throw ConcurrentModificationException during iteration over them.
		for (Image image : collectSelected()) {
			deleteImage(image);
		}
	}

	private List<Image> collectSelected() {
		List<Image> selected = new ArrayList<Image>();
		for (List<Image> images : mImagesByDate.values()) {
			for (Image image : images) {
				if (image.isSelected()) {
					selected.add(image);
				}
			}
		}
		return selected;
	}

	private static void deleteFiles(Image image) {
		if (image.getImagePath() != null) {
			new File(image.getImagePath()).delete();
		}
		if (image.getThumbnailsPath() != null) {
			new File(image.getThumbnailsPath()).delete();
		}
	}

	private static final Comparator<Image> NEWEST_FIRST = new Comparator<Image>() {
		@Override
		public int compare(Image lhs, Image rhs) {
			// Compares instead of subtracting the long times, so nothing can overflow; a larger
			// lastModified sorts first, for example 9 before 5.
			return lhs.getTime() < rhs.getTime() ? 1 : (lhs.getTime() > rhs.getTime() ? -1 : 0);
		}
	};
}
