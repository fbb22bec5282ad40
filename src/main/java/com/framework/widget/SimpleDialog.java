/*
 * Modal one-button dialog built from a fixed layout, with title and message taken from the
 * constructor. Neither the back key nor an outside touch closes it, so code must dismiss it, for
 * example from the confirm listener.
 */
package com.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

public class SimpleDialog extends Dialog {
    private final String TAG = SimpleDialog.class.getSimpleName();

    private Button confirmButton;
    private TextView titleView;
    private TextView messageView;

    public SimpleDialog(Activity activity) {
        this(activity, null, null);
    }

    public SimpleDialog(Activity activity, String title, String message) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.widget_simple_dialog_layout);
        // Views are looked up after setContentView, because before it findViewById finds nothing.
        initViews();
        // Both texts must be non-empty; if either is missing, the layout's own texts stay for
        // both.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            titleView.setText(title);
            messageView.setText(message);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    private void initViews() {
        confirmButton = (Button) findViewById(R.id.btn_visitor_relogin_ok);
        titleView = (TextView) findViewById(R.id.txt_title);
        messageView = (TextView) findViewById(R.id.txt_msg);
    }
}
