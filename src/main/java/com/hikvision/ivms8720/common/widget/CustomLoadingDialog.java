/*
 * Builds a loading dialog lazily and shows it: a spinning image above a tip text, in a window
 * styled by styleId. Tip text, cancel flags and style sit in fields that are read only when
 * createLoadingDialog runs, so changes take effect on the first show() after construction or after
 * cancel(). show() reshows an existing dialog, while cancel() drops it so the next show() builds a
 * new one. Both skip window work when the context is a finishing Activity.
 */
package com.hikvision.ivms8720.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

/**
 * 自定义加载中提示框
 */
public class CustomLoadingDialog {

    /**
     * Null until show() builds it, and null again after cancel().
     */
    private Dialog mDialog = null;

    private Context mContext = null;

    /**
     * 加载的提示文本
     */
    private String tipText = "加载中...";
    /**
     * 是否能点返回键取消
     */
    private boolean isCancelable = false;
    /**
     * 是否能在点击外部关闭该对话框
     */
    private boolean isCanceledOnTouchOutside = false;

    private int styleId = R.style.loading_dialog;

    public CustomLoadingDialog(Context context) {
        mContext = context;
    }

    public CustomLoadingDialog(Context context, int styleId,
            boolean isCancelable, boolean isCanceledOnTouchOutside) {
        mContext = context;
        this.styleId = styleId;
        this.isCancelable = isCancelable;
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
    }

    /**
     * 设置加载的提示文本
     * @param tipText 提示文本
     */
    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * 设置加载的提示文本
     * @param resId 文本资源ID
     */
    public void setTipText(int resId) {
        // getString throws Resources.NotFoundException for an unknown id; that is caught and the
        // previous tip text stays.
        try {
            String text = mContext.getString(resId);
            this.tipText = text;
        } catch (Resources.NotFoundException e) {

        }
    }

    /**
     * 设置是否能点返回键取消
     */
    public void setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    /**
     * 设置是否能在点击外部关闭该对话框
     */
    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
    }

    /**
     * 设置加载对话框的样式
     *
     * @param styleId 加载对话框样式资源ID
     */
    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    /**
     * 显示加载对话框
     */
    public void show() {
        // The existing dialog is reshown as built, so setter calls made since then do not reach
        // it.
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } else {
            // No dialog is created for a finishing Activity; mDialog stays null, so a later show()
            // tries again.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            mDialog = createLoadingDialog();
            mDialog.show();
        }
    }

    /**
     * 取消加载对话框
     */
    public void cancel() {
        if (mDialog != null) {
            // For a finishing Activity the reference is only dropped, without cancelling the
            // dialog.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                mDialog = null;
            } else {
                mDialog.cancel();
                mDialog = null;
            }
        }
    }

    /**
     * 加载布局文件创建加载对话框
     */
    private Dialog createLoadingDialog() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.hikvi_progress_dialog, null);
        // Only the dialog_view view becomes the dialog's content; the image and tip text are found
        // within the same inflated tree.
        LinearLayout dialogView = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
        img.startAnimation(animation);
        tipTextView.setText(tipText);

        Dialog loadingDialog = new Dialog(mContext, styleId);
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        loadingDialog.setContentView(dialogView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;

    }
}
