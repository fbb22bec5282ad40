/*
 * Keeps one loading dialog in a static field shared by the whole app. Every show call first closes
 * the current dialog, then opens a new one if an activity is given. dismissProgress closes it and
 * clears the field. The overloads default cancelable to true and turn resource ids into text.
 */
package com.framework.utils;

import android.app.Activity;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.widget.CustomLoadingDialog;

/**
 * One app-wide loading dialog (a {@link CustomLoadingDialog}); showing a new one closes the last.
 */
public class ProgressDialogUtil {

    private static CustomLoadingDialog dialog;

    public static void showProgress(Activity activity, String text) {
        showProgress(activity, text, true);
    }

    public static void showProgress(Activity activity, int resId) {
        showProgress(activity, resId, true);
    }

    public static void showProgress(Activity activity, int resId, boolean cancelable) {
        // A null activity passes null text, and the call below then only closes the current
        // dialog.
        showProgress(activity, activity == null ? null : activity.getString(resId), cancelable);
    }

    /** Without an activity (a fragment not attached yet) there is no window to show it in. */
    public static synchronized void showProgress(Activity activity, String text, boolean cancelable) {
        // Closing first keeps at most one dialog open, and even a call without an activity removes
        // the old one.
        dismissProgress();
        if (activity == null) {
            return;
        }
        dialog = new CustomLoadingDialog(activity, R.style.loading_dialog, cancelable, false);
        dialog.setTipText(text);
        dialog.show();
    }

    public static synchronized void dismissProgress() {
        if (dialog != null) {
            // cancel() also runs any cancel listener before dismissing. Clearing the field makes a
            // second call do nothing.
            dialog.cancel();
            dialog = null;
        }
    }
}
