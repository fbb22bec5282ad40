/*
 * The store-visit scoring screen. It shows the captured picture named by the capture_file_path
 * extra and hosts an AssessmentSentenceFragment, which reports the typed suggestion through
 * onSuggestionChange. Submitting runs two chained uploads. UploadImgTask sends the picture file,
 * and its callback starts UploadAssessmentTask with the first URL the server returns. The progress
 * dialog opened before the image upload stays up until one of the callbacks ends the chain. A
 * global layout listener estimates the soft keyboard height, passes it once to the fragment, and
 * restores the picture when the keyboard closes. A hidden picture means the fragment's wide input
 * mode, and back or title-back first leaves that mode.
 */
package com.hikvision.ivms8720.visit.remote;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.visit.offline.storesrating.AssessmentSentenceFragment;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.UploadImgsJson;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡店打分界面
 */
public class CheckStoreActivity extends BaseActivity implements View.OnClickListener,
		AssessmentSentenceFragment.OnSuggestionChangeListener {

	private static final String TAG = "CheckStoreActivity";

	/**
	 * Decoded from mFilePath. The previous bitmap is recycled before being replaced in onRestart.
	 */
	private Bitmap bmp;
	private Dialog mLoadingDialog;

	private String mFilePath;
	/**
	 * Starts empty, so submit is refused until the fragment reports some non-blank text.
	 */
	private String suggStr = "";
	private StoreVisitBusiness mStoreVisitBusiness;
	private UploadImgTask mUploadImgTask;
	private UploadAssessmentTask mUploadAssessmentTask;

	private ImageView mImageView;

	private Camera mCamera;

	FrameLayout suggContainer;
	AssessmentSentenceFragment suggFragment;

	/**
	 * doInBackground only hands the request to StoreVisitBusiness. The outcome arrives in
	 * netCallBackJson.
	 */
	private class UploadAssessmentTask extends AsyncTask<Void, Void, Void> {

		private String imgurl;
		private String mAssessmentStr;

		public UploadAssessmentTask(String url, String mAssessmentStr) {
			this.imgurl = url;
			this.mAssessmentStr = mAssessmentStr;
		}

		@Override
		protected Void doInBackground(Void... params) {
		  // With no Camera extra, the assessment is sent with an empty resource code.
		  String resCode = mCamera != null ? mCamera.getSysCode() : "";
			mStoreVisitBusiness.upLoadAssessment(resCode, mAssessmentStr, imgurl, netCallBackJson);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		private NetCallBackJson netCallBackJson = new NetCallBackJson(CheckStoreActivity.this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				Logger.info(TAG, "upLodaAssessment:onSuccess response--->" + responseString);
				try {
					JSONObject obj = new JSONObject(responseString);
					// A missing Status gives -1 and falls through to the generic failure toast.
					// 200 closes the screen; 231 shows the server's Description, or a default text
					// if it has none.
					int status = obj.optInt("Status", -1);
					if (status == 200) {
						ToastUtils.showToast(CheckStoreActivity.this, R.string.upload_success);
						CheckStoreActivity.this.finish();
					} else if(status == 231){
						ToastUtils.showToastText(CheckStoreActivity.this, obj.optString("Description", "服务器返回异常"));
					} else {
						ToastUtils.showToast(CheckStoreActivity.this, R.string.upload_onfail);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Logger.error(TAG, "upLodaAssessment: onFail" + e.getMessage());
				}
				// The dialog is dismissed after the response is handled, even when the JSON could
				// not be parsed.
				cancelProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				cancelProgress();
			}

		};
	}

	/**
	 * onPreExecute runs on the UI thread, so the progress dialog is up before the request starts.
	 */
	private class UploadImgTask extends AsyncTask<Void, Void, Void> {

		private String imgUrl;

		@Override
		protected Void doInBackground(Void... params) {
			mStoreVisitBusiness.uploadingBtimapNew(mFilePath, netCallBackJson);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgress();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (StringUtil2.isBlank(imgUrl)) {

			} else {

			}
		}

		private NetCallBackJson netCallBackJson = new NetCallBackJson(CheckStoreActivity.this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					Logger.info(TAG, "onSuccess》》》》上传图片成功返回：" + responseString);
					UploadImgsJson json = new Gson().fromJson(responseString, UploadImgsJson.class);
					// Success needs status 200 and at least one URL. Only the first URL is used,
					// and the dialog stays open because the assessment upload continues the chain.
					if (json.getStatus() == 200) {
						List<String> urls = json.getParams().getUrl();
						if (urls != null && !urls.isEmpty()) {
							imgUrl = urls.get(0);
							uploadAssessmentTask(imgUrl);
							return;
						}
					}
					// Any other status, or an empty URL list, clears imgUrl, closes the dialog and
					// reports the failure.
					imgUrl = "";
					cancelProgress();
					ToastUtils.showToast(CheckStoreActivity.this, R.string.upload_img_onfail);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error(TAG, "occur exception. detail:" + e.toString());
					cancelProgress();
					ToastUtils.showToast(CheckStoreActivity.this, R.string.upload_img_onfail);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				imgUrl = "";
				cancelProgress();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chain_check_store_activity);
		initData();
		initTitleView();
		initView();
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		// Registered each time the screen starts and removed in onDestroy. Removal is limited to
		// API 16 and up, where removeOnGlobalLayoutListener exists.
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(inputListener);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Runs whenever the activity comes back to the foreground, for example after the
		// DoodleActivity opened by tapping the picture. It reloads the picture from the same path.
		if (bmp != null) {
			bmp.recycle();
		}
		bmp = mStoreVisitBusiness.getBitmpFromSD(mFilePath);
		if (bmp != null) {
			mImageView.setImageBitmap(bmp);
		} else {
			mImageView.setImageBitmap(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (Build.VERSION.SDK_INT >= 16)
			getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(inputListener);
	}

	@Override
	public void onBackPressed() {
		// A GONE picture means wide input mode. Back first closes the input frame and shows the
		// picture again instead of leaving.
		if (mImageView.getVisibility() == View.GONE) {
			suggFragment.hideInputFrame();
			mImageView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
 
	private void initData() {
		mStoreVisitBusiness = StoreVisitBusiness.getInstance();
		mFilePath = getIntent().getStringExtra("capture_file_path");
		// May be null. The assessment upload then uses an empty resource code.
		mCamera = (Camera) getIntent().getSerializableExtra("Camera");
		if (mCamera == null) {

		}
	}

	private void initTitleView() {
		initBaseView();
		mBack.setOnClickListener(this);
		mTitle.setText(R.string.assessment_title);
		mRightImg.setVisibility(View.GONE);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(R.string.assessment_submit);
		mRightOperation.setOnClickListener(this);
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.imageview);
		mImageView.setOnClickListener(this);

		rootView = (ViewGroup) findViewById(android.R.id.content);
		suggContainer = (FrameLayout) findViewById(R.id.suggestion_container);
		// A fragment restored after recreation is found by its tag and reused, so a second one is
		// not added to the container.
		suggFragment = (AssessmentSentenceFragment) getFragmentManager().findFragmentByTag("suggFragment");
		if (suggFragment == null) {
			suggFragment = new AssessmentSentenceFragment();
			getFragmentManager().beginTransaction().add(R.id.suggestion_container, suggFragment, "suggFragment").commit();
		}

		bmp = mStoreVisitBusiness.getBitmpFromSD(mFilePath);
		if (bmp != null) {
			mImageView.setImageBitmap(bmp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			if (mImageView.getVisibility() == View.GONE) {
				suggFragment.hideInputFrame();
				mImageView.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			break;
		case R.id.title_operation:
			// Submit needs both a picture path and a non-blank suggestion before the upload chain
			// starts.
			if (TextUtils.isEmpty(mFilePath)) {
				ToastUtils.showToast(this, R.string.assessment_image_null);
				break;
			}
			if (StringUtil2.isBlank(suggStr)) {
				ToastUtils.showToast(this, R.string.assessment_null);
				break;
			}
			uploadImgTask();
			break;
		case R.id.imageview:
			Intent i = new Intent(this, DoodleActivity.class);
			i.putExtra("picture_path", mFilePath);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (mUploadImgTask != null) {
			mUploadImgTask.cancel(true);
			mUploadImgTask = null;
		}
		if (mUploadAssessmentTask != null) {
			mUploadAssessmentTask.cancel(true);
			mUploadAssessmentTask = null;
		}
	}

	private void showLoadingProgress() {
		ProgressDialogUtil.showProgress(this, R.string.upload_img_loading, false);
	}

	private void cancelProgress() {
		ProgressDialogUtil.dismissProgress();
	}

	public void uploadImgTask() {
		// An AsyncTask instance runs only once, so each upload creates a new task. A task that is
		// still RUNNING blocks a second start.
		if ((mUploadImgTask == null)||(mUploadImgTask.getStatus() != AsyncTask.Status.RUNNING)) {
			mUploadImgTask = new UploadImgTask();
			mUploadImgTask.execute();
		}
	}

	public void uploadAssessmentTask(String imgurl) {
		if ((mUploadAssessmentTask == null)||(mUploadAssessmentTask.getStatus() != AsyncTask.Status.RUNNING)) {
			// The suggestion is trimmed and captured when the task is created, so later edits do
			// not change this upload.
			mUploadAssessmentTask = new UploadAssessmentTask(imgurl, suggStr.trim());
			mUploadAssessmentTask.execute();
		}
	}


	public ViewGroup rootView;
	/**
	 * Keyboard height is taken as root view height minus the bottom of the visible frame. Example:
	 * a height of 1920 and a frame bottom of 1200 give 720 > 100, so the keyboard counts as shown
	 * and 720 is sent to the fragment.
	 */
	final ViewTreeObserver.OnGlobalLayoutListener inputListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		boolean IMEVisible = false;
		boolean haveNotifiedIMEHeight = false;
		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

			View rootView = getWindow().getDecorView().getRootView();
			int rootViewVisibleHeight = rootView.getHeight();
			int tempIMEHeight = rootViewVisibleHeight - r.bottom;

			if(!IMEVisible&&(tempIMEHeight>100))
				IMEVisible = true;
            else if(IMEVisible&&(tempIMEHeight<100)) {
              IMEVisible  = false;
              if(suggFragment !=null && !suggFragment.isCommonChecked()) {
	              mImageView.setVisibility(View.VISIBLE);
	              suggFragment.hideInputFramWithoutIME();
              }
            }

			// haveNotifiedIMEHeight is never reset, so only the first measured height is reported.
			if( (tempIMEHeight>100)&&(!haveNotifiedIMEHeight) )	{
				Logger.debug(TAG, "输入法高度: " + tempIMEHeight);
				if(suggFragment!=null&&!haveNotifiedIMEHeight) {
					haveNotifiedIMEHeight = true;
					suggFragment.onGetIMEHeight(tempIMEHeight);
				}
			}
		}
	};

	@Override
	public void onSuggestionChange(String suggStr) {
		// Kept so the submit check and the assessment upload use the latest text.
		this.suggStr = suggStr;
	}

	@Override
	public void onRequestWideMode() {
		// Hiding the picture gives the fragment room and marks wide mode for the back handling.
		mImageView.setVisibility(View.GONE);
	}
}
