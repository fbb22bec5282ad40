/*
 * Plain holder for one stored media item. Only type, path and the selection flag have setters; the
 * rest are fixed by the six-argument constructor.
 */
package com.hikvision.ivms8720.images.bean;

/**
 * One stored picture or video clip: its file, the thumbnail beside it, the day folder it was
 * taken on (yyyy-MM-dd) and the file time. The selected flag is the edit-mode selection.
 */
public class Image {

	public enum ImageType {
		PICTURE, VIDEO
	}

	private ImageType type;
	private String name;
	private String imagePath;
	private String thumbnailsPath;
	private String date;
	private long time;
	/**
	 * Neither constructor sets this flag, so it starts false.
	 */
	private boolean selected;

	/**
	 * Leaves every field null, zero or false until the setters run.
	 */
	public Image() {
	}

	public Image(ImageType type, String name, String imagePath, String thumbnailsPath, String date, long time) {
		this.type = type;
		this.name = name;
		this.imagePath = imagePath;
		this.thumbnailsPath = thumbnailsPath;
		this.date = date;
		this.time = time;
	}

	public ImageType getType() {
		return type;
	}

	public void setType(ImageType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailsPath() {
		return thumbnailsPath;
	}

	public String getDate() {
		return date;
	}

	public long getTime() {
		return time;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
