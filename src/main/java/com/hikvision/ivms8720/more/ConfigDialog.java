/*
 * Wraps an AlertDialog whose window content is replaced by the notice layout, which has a fixed
 * title, a content text and two buttons. showAlert must run first because it creates the dialog
 * and looks up the views; before that, setContentTV and setButtonContent do nothing. A button
 * click goes to the DialogListener if one is set. With no listener, either button only dismisses
 * the dialog, so a listener that is set takes over closing it.
 */
package com.hikvision.ivms8720.more;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

/**
 * A two-button notice dialog used while configuring Wi-Fi probes: call showAlert first, then set
 * its text, button labels and listener.
 */
public class ConfigDialog {

    /**
     * Callbacks for the two buttons. When a listener is set, the buttons no longer dismiss the
     * dialog themselves, so the implementer calls dismissDialog where needed.
     */
    public interface DialogListener {
        void leftButton();

        void rightButton();
    }

    private final Context mContext;
    private AlertDialog mAlertDialog;
    private TextView mContentTV;
    private Button mLeftBtn;
    private Button mRightBtn;
    private DialogListener mListener;

    public ConfigDialog(Context context) {
        mContext = context;
    }

    public void showAlert() {
        mAlertDialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before its window content is set, and the views below are looked up
        // in that window.
        mAlertDialog.show();
        // A touch outside the dialog does not close it.
        mAlertDialog.setCanceledOnTouchOutside(false);
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.dialog_notice);

        TextView titleTV = (TextView) window.findViewById(R.id.tv_title);
        titleTV.setText("提  示");
        mContentTV = (TextView) window.findViewById(R.id.tv_content);
        mLeftBtn = (Button) window.findViewById(R.id.cancel_btn);
        mRightBtn = (Button) window.findViewById(R.id.confirm_btn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the button is clicked, so setDialogListener may be
                // called before or after showAlert.
                if (mListener != null) {
                    mListener.leftButton();
                } else {
                    dismissDialog();
                }
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.rightButton();
                } else {
                    dismissDialog();
                }
            }
        });
    }

    public void setContentTV(String content) {
        if (mContentTV != null) {
            mContentTV.setText(content);
        }
    }

    public void setButtonContent(String left, String right) {
        if (mLeftBtn != null) {
            mLeftBtn.setText(left);
        }
        if (mRightBtn != null) {
            mRightBtn.setText(right);
        }
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing if showAlert was never called or if the dialog is already closed.
     */
    public void dismissDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
