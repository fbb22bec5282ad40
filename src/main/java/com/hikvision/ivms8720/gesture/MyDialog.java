/*
 * Dialog that checks the account password in place of the gesture. It shows the stored user name,
 * forces the soft keyboard to stay visible, and on confirm compares the entered text with the
 * password saved in Config. A match calls the activity's onConfirmed and resets the try count. A
 * mismatch shows an error toast and calls onWrongPattern, so each wrong password costs one gesture
 * try.
 */
package com.hikvision.ivms8720.gesture;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.base.ToastUtils;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.data.Config;

public class MyDialog extends Dialog {

	private Button confirm_btn;
	private Button cancel_btn;
	private TextView tv_content;
	/**
	 * Theme used by the one-argument constructor.
	 */
	private static int mTheme = R.style.CustomDialog;
	private EditText et_pwd;
	private  ConfirmPatternActivity mActivity;

	public MyDialog(ConfirmPatternActivity mActivity, int theme) {
		super(mActivity, theme);
		this.mActivity = mActivity;
	}

	public MyDialog(ConfirmPatternActivity mActivity) {
		super(mActivity, mTheme);
		this.mActivity = mActivity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_check_login_pwd);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(Config.getIns().getName());
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) 
						mActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(confirm_btn.getWindowToken(), 0);

				// A blank entry only shows a toast and leaves the dialog open; any non-blank entry
				// closes the dialog after the check, whether it matches or not.
				if (StringUtil2.isBlank(et_pwd.getText().toString())) {
					ToastUtils.showToast(mActivity, R.string.tx_psw_isnull);
				} else {
					// Exact, case-sensitive comparison against the saved password.
					if (Config.getIns().getPsw()
							.equals(et_pwd.getText().toString())) {								
						// onConfirmed resets the count only when a new pattern is being set; the
						// reset that follows here also covers the cancel path.
						mActivity.onConfirmed();
						MyApplication.getInstance().resetGesturePswdTryCount();
					} else {
						ToastUtils.showToast(mActivity, R.string.pswErr);
						mActivity.onWrongPattern();
					}
					dismiss();
				}
			}
		});
	}

}
