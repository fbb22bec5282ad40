/*
 * Shows short or long toasts from an Activity or a Context, by resource id or text, with most
 * public methods being aliases that end in one of three private helpers. Activity-based calls are
 * skipped when the activity is null or finishing and run on the UI thread; Context-based calls
 * show the toast straight away on the calling thread.
 */
package com.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {
	
	private static void showToastById(Activity activity, final int resId, final int duration) {
		if (activity != null && !activity.isFinishing()) {
			// The toast is built on the application context, so it does not reference the activity
			// itself.
			final android.content.Context context = activity.getApplication();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, resId, duration).show();
				}
			});
		}
	}

	private static void showToastByText(Activity activity, final String text, final int duration) {
		// Also skips null or empty text, which TextUtils.isEmpty treats alike.
		if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(text)) {
			final android.content.Context context = activity.getApplication();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	/**
	 * Runs on the caller's thread, so it must be called from a thread with a Looper, normally the
	 * main thread.
	 */
	private static void showToastOnContext(Context context, final String text, final int duration) {
		if (context != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, duration).show();
		}
	}

	public static void showLongToast(Activity activity, int resId) {
		showToastById(activity, resId, Toast.LENGTH_LONG);
	}

	public static void showShortToast(Activity activity, int resId) {
		showToastById(activity, resId, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		showToastOnContext(context, text, Toast.LENGTH_LONG);
	}

	public static void showShortToast(Activity activity, String text) {
		showToastByText(activity, text, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, String text) {
		showToastOnContext(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Activity activity, int resId) {
		showShortToast(activity, resId);
	}

	public static void showToast(Activity activity, String text) {
		showShortToast(activity, text);
	}

	/**
	 * Posted to the main thread: the logout callbacks call this from worker threads.
	 */
	public static void showToast(final Context context, final String text) {
		// Posting to the main looper lets this be called from any thread; the null and empty
		// checks happen later, inside the posted task.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showShortToast(context, text);
			}
		});
	}

	public static void show(Activity activity, int resId) {
		showShortToast(activity, resId);
	}

	public static void showResToast(Activity activity, int resId) {
		showShortToast(activity, resId);
	}

	public static void showErrorToast(Activity activity, int resId) {
		showShortToast(activity, resId);
	}

	public static void showMessage(Activity activity, String text) {
		showShortToast(activity, text);
	}

	public static void showToastText(Activity activity, String text) {
		showShortToast(activity, text);
	}

	public static void showTextToast(Activity activity, String text) {
		showShortToast(activity, text);
	}
}
