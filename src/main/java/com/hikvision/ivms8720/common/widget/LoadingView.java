/*
 * A ProgressBar that defaults to the platform's progressBarStyle and is made indeterminate in
 * every constructor, so it spins without any progress value.
 */
package com.hikvision.ivms8720.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator shown over a video window while it loads.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        // Passing progressBarStyle keeps inflated instances styled like a plain ProgressBar.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
