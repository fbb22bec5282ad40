/*
 * Builds the dialog but does not show it; the caller calls show().
 */
package com.hikvision.ivms8720.images;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hikvision.ivms8720.R;

/**
 * The confirmation dialog shown before pictures or clips are deleted.
 */
public class BuildDeleteImageDialog {

	public static AlertDialog buildDeleteImageDialog(Activity activity, final OnDeleteImageListener listener) {
		return new AlertDialog.Builder(activity)
				.setMessage(R.string.images_delete_confirm)
				.setPositiveButton(R.string.images_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With a null listener the delete button only closes the dialog; Cancel
						// always just closes it.
						if (listener != null) {
							listener.onDeleteImage();
						}
					}
				})
				.setNegativeButton(R.string.images_cancel, null)
				.create();
	}
}
