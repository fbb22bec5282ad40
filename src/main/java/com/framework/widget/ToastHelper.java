/*
 * Shows centered toasts through one shared Toast, so a new message replaces the current text and
 * duration instead of queueing another toast. The context is used only when the toast is first
 * created; later calls reuse that toast and ignore their own context.
 */
package com.framework.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.framework.utils.Logger;

public class ToastHelper {

    static Toast toast;

    public static void showToast(Context context, int resId, int duration) {
        if (toast == null) {
            Logger.info("CustomToast", "CustomToast makeText");
            toast = Toast.makeText(context, resId, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            Logger.info("CustomToast", "CustomToast setText");
            toast.setText(resId);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * Same as the resource overload, except that resId here carries the text itself.
     */
    public static void showToast(Context context, String resId, int duration) {
        if (toast == null) {
            Logger.info("CustomToast", "CustomToast makeText");
            toast = Toast.makeText(context, resId, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            Logger.info("CustomToast", "CustomToast setText");
            toast.setText(resId);
            toast.setDuration(duration);
        }
        toast.show();
    }

}
