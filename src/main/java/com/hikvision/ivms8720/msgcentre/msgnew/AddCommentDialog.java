/*
 * Dialog with a comment input box and confirm and cancel buttons that passes the typed text to a
 * listener supplied by the caller. Views are looked up in initView, which runs from onCreate, so
 * mEdtComment exists only after the dialog has been created. When a listener is not set, the
 * matching button just cancels the dialog. When one is set, the dialog does not close itself and
 * the listener decides what happens next.
 */
package com.hikvision.ivms8720.msgcentre.msgnew;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.ivms8720.R;

/**
 * @description 添加评论对话框
 */
public class AddCommentDialog extends Dialog implements OnClickListener {

    //上下文
    private Context mContext;
    //输入评论的输入框
    private EditText mEdtComment;
    //评论内容
    private String mComment;
    //点击ok
    private OnOkClickListener mOnOkClickListener;
    //点击取消
    private OnCancelClickListener mOnCancelClickListener;

    /**
     * Protected, so only code in this package or in subclasses can create the dialog; the
     * CustomDialog style is applied at construction.
     */
    protected AddCommentDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置layout
        setContentView(R.layout.msg_comment_add_dialog);
        // Makes the window wrap its content in both directions instead of using the style's
        // default size.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initView();

    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(mContext.getString(R.string.msg_add_comment));
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        mEdtComment = (EditText) findViewById(R.id.tv_content);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cancel_btn:
                if (mOnCancelClickListener == null) {
                    cancel();
                } else {
                    mOnCancelClickListener.onCancelClick();
                }
                break;
            case R.id.confirm_btn:
                if (mOnOkClickListener == null) {
                    cancel();
                } else {
                    // The text is read only when confirm is pressed and a listener exists; an
                    // empty box is passed on as an empty string without any check.
                    mComment = mEdtComment.getText().toString();
                    mOnOkClickListener.onOkClick(mComment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * set the mOnCancelClickListener
     */
    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }

    /**
     * set the mOnOkClickListener
     */
    public void setOnOkClickListener(OnOkClickListener listener) {
        mOnOkClickListener = listener;
    }

    /**
     * @description Call back method of confirm button click event
     */
    interface OnOkClickListener {
        void onOkClick(String text);
    }

    /**
     * @description Call back method of cancel button click event
     */
    interface OnCancelClickListener {
        void onCancelClick();
    }


}
