/*
 * Runs a temporary store rating screen: the user takes photos in a PhotoFragment and writes a
 * review sentence in an AssessmentSentenceFragment, then presses the title-bar submit button.
 * Submission is a chain of calls. onClick first requires a non-empty sentence, then asks the photo
 * fragment to upload its bitmaps. The fragment reports progress through uploadImgsState and
 * returns the uploaded URLs through deliverImgUrls. State 2 triggers submitTempAssessment, which
 * posts the node id, sentence and URLs; its network callbacks hand the outcome to ViewHandler on
 * the main thread. A global layout listener watches the soft keyboard to switch between wide mode,
 * where the photo container is GONE, and normal mode.
 */
package com.hikvision.ivms8720.visit.offline.storesrating;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.ProgressDialogUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.visit.offline.widget.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TemporaryStoreRatingActivity extends BaseActivity implements View.OnClickListener, AssessmentSentenceFragment.OnSuggestionChangeListener, PhotoFragment.PhotoFragmentListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Read from the launching Intent in onCreate; the title and the submitted node id both come
     * from it.
     */
    private SubResourceNodeBean mNodeBean = null;
    private ViewHolder mViewHolder = new ViewHolder();
    /**
     * Replaced as a whole by deliverImgUrls; submitTempAssessment sends whatever list was stored
     * last.
     */
    private List<String> imgUrls = new ArrayList<String>();
    /**
     * Kept in step with the suggestion fragment through onSuggestionChange and never null, so the
     * submit check only has to test for empty.
     */
    private String suggStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary_store_rating);
        mNodeBean = (SubResourceNodeBean) getIntent().getSerializableExtra("SubResourceNodeBean");
        initView();

    }

    private void initView() {
        initTitleView();
        mViewHolder.rootView = (ViewGroup) findViewById(android.R.id.content);
        mViewHolder.photoContainer = (FrameLayout) findViewById(R.id.photo_container);
        mViewHolder.suggContainer = (FrameLayout) findViewById(R.id.suggestion_container);
        /*拍摄动态评级图片及对应的回顾文字输入的fragment*/
        // Each fragment is added with a tag; after a configuration change the restored one is
        // looked up by that tag and reused.
        mViewHolder.photoFragment = (PhotoFragment) getFragmentManager().findFragmentByTag("photoFragment");
        if (mViewHolder.photoFragment == null) {
            mViewHolder.photoFragment = PhotoFragment.newInstance();
            getFragmentManager().beginTransaction().add(
                    R.id.photo_container, mViewHolder.photoFragment, "photoFragment").commit();
        }

        mViewHolder.suggFragment = (AssessmentSentenceFragment) getFragmentManager().findFragmentByTag("suggFragment");
        if (mViewHolder.suggFragment == null) {
            mViewHolder.suggFragment = new AssessmentSentenceFragment();
            getFragmentManager().beginTransaction().add(
                    R.id.suggestion_container, mViewHolder.suggFragment, "suggFragment").commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every onStart but removed only in onDestroy.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(inputListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(inputListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the fragment's input frame and restores the photo container when
        // isCommonChecked is true; otherwise the screen closes normally.
        if (mViewHolder.suggFragment.isCommonChecked()) {
            mViewHolder.suggFragment.hideInputFramWithoutIME();
            mViewHolder.photoContainer.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void initTitleView() {
        initBaseView();
        mBack.setOnClickListener(this);
        mTitle.setText(mNodeBean.getName());
        mRightImg.setVisibility(View.GONE);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(R.string.assessment_submit);
        mRightOperation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                PointMath.hideInput(this);
                // A GONE photo container means wide mode, so back in the title bar returns to the
                // normal layout instead of closing.
                if (mViewHolder.photoContainer.getVisibility() == View.GONE)
                    mViewHolder.photoContainer.setVisibility(View.VISIBLE);
                else finish();
                break;
            case R.id.title_operation:
                PointMath.hideInput(this);
                // Uploading cannot start without a sentence; the toast is shown and nothing is
                // sent.
                if (TextUtils.isEmpty(suggStr)) {
                    ToastUtils.showLongToast(this, R.string.toast_temporary_rating_sugg_no_empty);
                } else {
                    // The request itself is not sent here; it continues when the fragment calls
                    // uploadImgsState(2).
                    mViewHolder.photoFragment.uploadBitmaps();
                }
                break;
        }
    }

    @Override
    public void onSuggestionChange(String newSentence) {
        // Null is stored as an empty string, so a cleared sentence blocks submission.
        suggStr = StringUtil.replaceNull(newSentence, "");
    }

    @Override
    public void onRequestWideMode() {
        // Called by the suggestion fragment to give its input area the whole screen by hiding the
        // photos.
        mViewHolder.photoContainer.setVisibility(View.GONE);
    }


    private void openProgressDialog(int resid) {
        // A resource id of 0 falls back to the generic loading text.
        if (resid == 0) {
            ProgressDialogUtil.showProgress(this, R.string.loading, false);
        } else {
            ProgressDialogUtil.showProgress(this, resid, false);
        }
    }

    private void closeProgressDialog() {
        ProgressDialogUtil.dismissProgress();
    }

    /**
     * PhotoFragment中,对图片文件进行处理的状态改变
     */
    @Override
    public void uploadImgsState(int state) {
        // States come from PhotoFragment: 1 starts the upload dialog, 2 means the images are
        // uploaded, 3 and 4 are failures that close the dialog and show a toast. Other values are
        // ignored.
        switch (state) {
            case 1:
                //打开进度条的动画
                openProgressDialog(R.string.offline_rating_plan_upload_tip);
                break;
            case 2:
                //提交动态评级
                submitTempAssessment();
                break;
            case 3:
                closeProgressDialog();
                ToastUtils.showToast(TemporaryStoreRatingActivity.this, R.string.offline_upload_imgs_failure);
                break;
            case 4:
                closeProgressDialog();
                ToastUtils.showToast(TemporaryStoreRatingActivity.this, R.string.offline_upload_imgs_failure_no_pictures_url);
                break;
        }
    }

    /**
     * PhotoFragment中,将上传的所有图片的url回传给启动的activity
     */
    @Override
    public void deliverImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    /**
     * 提交动态评级的问答题、评级单
     */
    private void submitTempAssessment() {
        // Concatenating with an empty string turns the node id into the string the request takes.
        String nodeId = mNodeBean.getId() + "";
        RatingBiz.getInstance().submitTempAssessment(nodeId, suggStr, imgUrls, new NetCallBackJson(this, false) {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                // Network failures go through the handler so the dialog is closed and the toast
                // shown on the main thread.
                mHandler.sendEmptyMessage(ViewHandler.SERVER_ERROR);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                super.onSuccess(i, headers, s);
                Logger.info(TAG, TAG + "==>>submitTempAssessment>>onSuccess:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("Status");
                    // Only a body whose Status is 200 counts as success; any other status, even in
                    // a successful HTTP reply, is a rating failure.
                    switch (status) {
                        case 200:
                            mHandler.sendEmptyMessage(ViewHandler.SUBMIT_RATING_SUCCESS);
                            break;
                        default:
                            mHandler.sendEmptyMessage(ViewHandler.SUBMIT_RATING_FAILURE);
                    }
                } catch (JSONException e) {
                    Logger.info(TAG, TAG + "==>>submitTempAssessment>>onSuccess:jSON解析出错");
                    e.printStackTrace();
                    // CLOSE_PROGRESS has no case in handleMessage, but that method always closes
                    // the dialog first, so this only ends the progress display.
                    mHandler.sendEmptyMessage(ViewHandler.CLOSE_PROGRESS);
                }
            }
        });
    }

    /**
     * 用于实时获取软键盘高度进而隐藏宽屏,或者显示宽屏扩展出界面的监听器
     */
    final ViewTreeObserver.OnGlobalLayoutListener inputListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Tracks whether the keyboard was open at the previous layout, so each open and each close
        // is handled once per transition.
        boolean IMEVisible = false;
        boolean haveNotifiedIMEHeight = false;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            // Keyboard height is the root view height minus the bottom of the visible frame.
            // Example: root 1920 px, visible bottom 1100 px gives 820 px, so the keyboard counts
            // as open.
            int inputMethodHeight = screenHeight - r.bottom;

            // Above 100 px means open and below 100 px means closed. Exactly 100 px changes
            // neither state.
            if (!IMEVisible && inputMethodHeight > 100) {
                IMEVisible = true;
            } else if (IMEVisible && inputMethodHeight < 100) {
                IMEVisible = false;
                // When the keyboard closes and isCommonChecked is false, the normal layout is
                // restored; when it is true, the wide input stays until back is pressed.
                if (mViewHolder.suggFragment != null && !mViewHolder.suggFragment.isCommonChecked()) {
                    mViewHolder.photoContainer.setVisibility(View.VISIBLE);
                    mViewHolder.suggFragment.hideInputFramWithoutIME();
                }
            }

            // The keyboard height is passed to the fragment only once for the listener's lifetime,
            // the first time it is over 100 px.
            if (inputMethodHeight > 100 && !haveNotifiedIMEHeight) {
                Logger.debug(TAG, "输入法高度: " + inputMethodHeight);
                if (mViewHolder.suggFragment != null) {
                    haveNotifiedIMEHeight = true;
                    mViewHolder.suggFragment.onGetIMEHeight(inputMethodHeight);
                }
            }

        }

    };

    class ViewHolder {
        public ViewGroup rootView;
        FrameLayout photoContainer;
        FrameLayout suggContainer;

        PhotoFragment photoFragment;
        AssessmentSentenceFragment suggFragment;
    }

    class ViewHandler extends Handler {
        /**
         * Message codes for handleMessage; every message closes the progress dialog before its
         * case is handled.
         */
        public static final int SUBMIT_RATING_SUCCESS = 2;
        public static final int SUBMIT_RATING_FAILURE = 3;
        public static final int LOAD_HISTORY_SUCCESS = 4;
        public static final int LOAD_HISTORY_FAILURE = 5;
        public static final int SERVER_ERROR = 7;
        public static final int CLOSE_PROGRESS = 8;

        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
            switch (msg.what) {
                case SUBMIT_RATING_SUCCESS:
                    ToastUtils.showLongToast(TemporaryStoreRatingActivity.this, R.string.offline_submit_rating_success);
                    // The screen closes only after a successful submission; failures keep it open
                    // so the user can retry.
                    TemporaryStoreRatingActivity.this.finish();
                    break;
                case SUBMIT_RATING_FAILURE:
                    ToastUtils.showLongToast(TemporaryStoreRatingActivity.this, R.string.offline_submit_rating_failure);
                    break;
                case SERVER_ERROR:
                    ToastUtils.showLongToast(TemporaryStoreRatingActivity.this, R.string.serverWrokConnectError);
                    break;
            }
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper and its toasts
     * and finish run on the UI thread.
     */
    private Handler mHandler = new ViewHandler();
}
