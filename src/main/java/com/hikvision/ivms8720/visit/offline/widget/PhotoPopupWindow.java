/*
 * A full-screen popup that offers camera, album or cancel, and shows itself as soon as it is
 * constructed. The constructor fades in the content, sets size, background, focus and outside
 * touch, and then displays it at the bottom of the given parent. The camera and photo buttons run
 * the caller's listeners, which must dismiss the popup themselves. Cancel and the empty area above
 * the buttons dismiss it directly.
 */
package com.hikvision.ivms8720.visit.offline.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.hikvision.ivms8720.R;

public class PhotoPopupWindow extends PopupWindow {


    /**
     * FILL_PARENT is deprecated in favour of MATCH_PARENT, which has the same value.
     */
    @SuppressWarnings("deprecation")
    public PhotoPopupWindow(Context context, View parent, android.view.View.OnClickListener camera,
            android.view.View.OnClickListener photo) {
        // 布局填充器对象
        View contentView = View.inflate(context, R.layout.photo_popupwindows, null);
        final Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.fade_ins);
        contentView.startAnimation(animation);
        // 设置PopupWindow的属性
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        // ColorDrawable(0) gives a fully transparent background, so only the inflated layout is
        // drawn.
        setBackgroundDrawable(new ColorDrawable(0));
        // Being focusable lets the popup take key and touch input, including the back key, ahead
        // of the window below it.
        setFocusable(true);
        setOutsideTouchable(true);

        // 设置内容视图
        setContentView(contentView);

        // 在底部显示
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // 重新更新（刷新）
        update();
        // This view fills the space above the buttons; tapping it acts like cancel.
        View view = contentView.findViewById(R.id.popupwindows_above_empty);
        Button item_popupwindows_camera = (Button) contentView
                .findViewById(R.id.item_popupwindows_camera);
        Button item_popupwindows_Photo = (Button) contentView
                .findViewById(R.id.item_popupwindows_Photo);
        Button item_popupwindows_cancel = (Button) contentView
                .findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_camera.setOnClickListener(camera);
        item_popupwindows_Photo.setOnClickListener(photo);
        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        /**
         * 点击上方空白区域即隐藏
         */
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
