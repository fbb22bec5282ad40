/*
 * Lays out the PTZ panel for the horizontal screen. Showing the panel reports onAreaShow to a
 * callback and, until the user dismisses a one-time guide, replaces the menu buttons with a guide
 * image; hiding it reports onAreaDisappear once per show. Menu views are positioned from the
 * screen size after their first layout, and a nested builder sets the panel and activity and calls
 * init.
 */
package com.hikvision.ivms8720.monitorvideo.ptz;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.entity.GearBean;

public class HorizontalPTZManager extends AbstractPTZManager {

    /**
     * Kept across calls, so a later show with a null callback reuses the last one.
     */
    private OnPTZAreaStateCallback onPTZAreaStateCallback;
    private boolean isShown = false;

    @Override
    public void showPTZControlPanel(GearBean gearBean, OnPTZAreaStateCallback callback) {
        if (callback != null) {
            onPTZAreaStateCallback = callback;
        }

        isShown = true;

        if (onPTZAreaStateCallback != null) {
            onPTZAreaStateCallback.onAreaShow();
        }

        // The guide flag lives in SharedPreferences, so the guide shows on each show until the
        // button is tapped, and it stays hidden while that preference holds true.
        if (!isGuide()) {
            $(R.id.ivClose).setVisibility(View.GONE);
            $(R.id.menuLayout).setVisibility(View.GONE);
            $(R.id.tvShortMsg).setVisibility(View.VISIBLE);
            $(R.id.ivGuide).setVisibility(View.VISIBLE);
            $(R.id.btnIKnow).setVisibility(View.VISIBLE);
            $(R.id.btnIKnow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    $(R.id.ivClose).setVisibility(View.VISIBLE);
                    $(R.id.menuLayout).setVisibility(View.VISIBLE);
                    $(R.id.ivGuide).setVisibility(View.GONE);
                    $(R.id.btnIKnow).setVisibility(View.GONE);
                    $(R.id.tvShortMsg).setVisibility(View.GONE);
                    // commit writes the flag synchronously, so it is stored before the click
                    // handler returns.
                    setGuide();
                }
            });
        } else {
            $(R.id.tvShortMsg).setVisibility(View.GONE);
            $(R.id.ivGuide).setVisibility(View.GONE);
            $(R.id.btnIKnow).setVisibility(View.GONE);
        }

        // The base call stores gearBean and makes the panel visible; it throws on a null gearBean.
        super.showPTZControlPanel(gearBean, callback);
    }

    private boolean isGuide() {
        return activity.getSharedPreferences("PTZ_GUIDE", Context.MODE_PRIVATE).getBoolean("PTZ_GUIDE", false);
    }

    private void setGuide() {
        activity.getSharedPreferences("PTZ_GUIDE", Context.MODE_PRIVATE).edit().putBoolean("PTZ_GUIDE", true).commit();

    }

    @Override
    public void hidePTZControlPanel() {
        // The guard runs onAreaDisappear and the base cleanup only once per show, even when both
        // the close button and other callers hide the panel.
        if (isShown) {
            isShown = false;

            if (onPTZAreaStateCallback != null) {
                onPTZAreaStateCallback.onAreaDisappear();
            }

            super.hidePTZControlPanel();
        }

    }

    @Override
    protected View getMenuView(int layoutId) {
        final View view = LayoutInflater.from(activity).inflate(layoutId, null);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // when we can access the width&height, change the location
                int lefts;
                // Waits for the first layout, because getWidth returns zero before it. x centers
                // the view on half the screen height and y is half the screen width; with a screen
                // height of 1920 and a view width of 400, x = 960 - 200 = 760. The listener then
                // removes itself, so the position is set only once.
                lefts = MyApplication.getInstance().getScreenInitControl().getScreenHeight()/2-view.getWidth()/2;
                view.setX(lefts);
                view.setY(MyApplication.getInstance().getScreenInitControl().getScreenWidth()/2);
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        return view;
    }

    public static class PTZBuilder {
        private HorizontalPTZManager ptzManager;

        public PTZBuilder() {
            ptzManager = new HorizontalPTZManager();
        }

        public PTZBuilder view(View panel) {
            if (panel == null) {
                throw new IllegalArgumentException("panel is null");
            }
            ptzManager.panel = panel;

            return this;
        }

        public PTZBuilder context(Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("activity is null");
            }
            ptzManager.activity = activity;

            return this;
        }

        public HorizontalPTZManager build() {
            // init runs here, so view must be called before build; without a panel the lookups in
            // init fail.
            ptzManager.init();
            return ptzManager;
        }
    }
}
