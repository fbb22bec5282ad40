/*
 * A modal dialog that shows a title, a message and a single text field, and turns whatever is
 * typed into upper case as the user types. The caller passes the title, message and hint to the
 * constructor, but the views only exist after onCreate runs. So setOnClickListener,
 * setCancelBtnVisible and getEdtInput only work once the dialog has been shown. Once shown, the
 * cancel button dismisses the dialog, and each dismissal asks MyApplication to close the soft
 * keyboard for the owning activity.
 */
package com.hikvision.ivms8720.ezdevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;

/**
 * 文字提示框
 */
public class SimpleInfoInputDialog extends Dialog {
	/**
	 * A static theme shared by every instance; the constructor passes it to Dialog.
	 */
	private static int mTheme = R.style.CustomDialog;
	private Button btnCancel;
	private Button btnConfirm;
	private TextView txtTitle;
	private TextView txtMsg;
	private EditText edtInput;

	private String strTitle;
	private String strMsg;
	private String strHintInput;

	private View viewBtnDivider;

	/**
	 * Kept so the dismiss listener can close the keyboard against the activity that opened the
	 * dialog.
	 */
	private Activity mActivity;

	public SimpleInfoInputDialog(Activity mActivity, String strTitle, String msg, String strHintInput) {
		super(mActivity, mTheme);
		this.mActivity = mActivity;
		this.strTitle = strTitle;
		this.strMsg = msg;
		this.strHintInput = strHintInput;
	}

	/**
	 * The confirm button is created in onCreate, so a call before the dialog is shown does
	 * nothing. The listener must also dismiss the dialog itself if that is wanted.
	 */
	public void setOnClickListener(View.OnClickListener ls) {
		if (btnConfirm != null) {
			btnConfirm.setOnClickListener(ls);
		}
	}

	/**
	 * Returns null before onCreate; otherwise returns the trimmed text, which is already upper
	 * case, e.g. " ab1 " typed gives "AB1".
	 */
	public String getEdtInput() {
		if (edtInput == null) {
			return null;
		} else {
			return edtInput.getText().toString().trim();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_title_msg_input);
		// Opens the keyboard with the dialog and resizes the window so the buttons stay visible
		// above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtMsg = (TextView) findViewById(R.id.txt_msg);
		edtInput = (EditText) findViewById(R.id.et_pwd);
		
		// A null argument leaves the layout's own text or hint in place.
		if (null != strTitle) {
			txtTitle.setText(strTitle);
		}
		if (null != strMsg) {
			txtMsg.setText(strMsg);
		}
		if (null != strHintInput) {
			edtInput.setHint(strHintInput);
		}

		edtInput.addTextChangedListener(new TextWatcher() {
			int index = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText fires afterTextChanged again, so the watcher unhooks itself first;
				// without this it would call itself endlessly.
				edtInput.removeTextChangedListener(this);
				// The cursor position is saved before setText replaces the text and restored after
				// it, so typing in the middle of the text continues at the same place.
				index = edtInput.getSelectionStart();  // 获取光标位置
				edtInput.setText(s.toString().toUpperCase());
				edtInput.setSelection(index);
				edtInput.addTextChangedListener(this);
			}
		});
		
		viewBtnDivider = findViewById(R.id.view_btn_divider);

		btnConfirm = (Button) findViewById(R.id.confirm_btn);
		btnCancel = (Button) findViewById(R.id.cancel_btn);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleInfoInputDialog.this.dismiss();
			}
		});

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				MyApplication.getInstance().closeIme(mActivity);
			}
		});
	}
	
	/**
	 * Does nothing before onCreate. The divider is hidden and shown together with the cancel
	 * button so no stray line is left next to the confirm button.
	 */
	public void setCancelBtnVisible(boolean visible){
		if (btnCancel == null || viewBtnDivider == null) {
			return;
		}
		if (!visible) {
			btnCancel.setVisibility(View.GONE);
			viewBtnDivider.setVisibility(View.GONE);
		} else {
			btnCancel.setVisibility(View.VISIBLE);
			viewBtnDivider.setVisibility(View.VISIBLE);
		}
	}
}
