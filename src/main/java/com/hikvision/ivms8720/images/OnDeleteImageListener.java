/*
 * Single call-back with no arguments and no result.
 */
package com.hikvision.ivms8720.images;

/**
 * Called when the user confirms the delete dialog.
 */
public interface OnDeleteImageListener {

	void onDeleteImage();
}
