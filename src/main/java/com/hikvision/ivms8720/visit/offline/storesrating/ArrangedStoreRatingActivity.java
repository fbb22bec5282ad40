/*
 * Runs a store-rating screen: it downloads rating categories, shows them as an expandable scoring
 * list beside a suggestion text pane and a photo pane, and then submits scores, photo URLs and
 * suggestion text. The flow goes onCreate, then initView, then initData, which starts
 * getRatingItem. Network callbacks parse the response, fill the shared parents list and post
 * message codes to ViewHandler, which closes the progress dialog and updates the UI on the main
 * thread. Submitting first makes the photo fragment upload its images. The fragment reports back
 * through deliverImgUrls and uploadImgsState, and status 2 there triggers submitPlanAssessment.
 */
package com.hikvision.ivms8720.visit.offline.storesrating;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.framework.base.BaseActivity;
import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.ProgressDialogUtil;
import com.framework.base.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.visit.offline.selectstore.StoreListActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.DecidedRatingJson;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.RatingChild;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.RatingParent;
import com.hikvision.ivms8720.visit.offline.widget.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the callback target for the suggestion fragment, the rating list adapter and the
 * photo fragment, so score, text and upload events all land in this one object.
 */
public class ArrangedStoreRatingActivity extends BaseActivity implements View.OnClickListener,
		AssessmentSentenceFragment.OnSuggestionChangeListener,
		RatingExpandableListAdapter.OnScoreChangeListener, PhotoFragment.PhotoFragmentListener {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Read from the intent extra "SubResourceNodeBean". Its name becomes the title, and its id and
	 * JobID are sent on submit, so it must be non-null.
	 */
	private SubResourceNodeBean mNodeBean = null;

	private boolean isSubmitted = false;
	private ViewHolder mViewHolder = new ViewHolder();
	private RatingExpandableListAdapter ratingAdapter = null;

	/**
	 * This same list instance is handed to the adapter in initView, and getRatingItem appends to
	 * it. Reassigning it would leave the adapter showing a stale list.
	 */
	private List<RatingParent> parents = new ArrayList<RatingParent>();
	/**
	 * Replaced, not merged, by deliverImgUrls, and sent as-is with the submission.
	 */
	private List<String> imgUrls = new ArrayList<String>();
	/**
	 * Never null, because onSuggestionChange maps a null suggestion to "".
	 */
	private String suggStr = "";

	@Override
	public void onBackPressed() {
		Logger.debug("hshw","onBackPressed");
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arranged_store_rating);
		// Must come before initView, because initTitleView reads the node's name.
		mNodeBean = (SubResourceNodeBean) getIntent().getSerializableExtra("SubResourceNodeBean");
		initView();
		initData();
	}

	/**
	 * Linear scan over every child of every parent that returns the first child whose id matches,
	 * or null when none does or the list is empty.
	 */
	private RatingChild getRatingChild(int childId) {
		RatingChild child = null;
		for (int i = 0; i < parents.size(); i++) {
			List<RatingChild> childs = parents.get(i).getChilds();
			for (int j = 0; j < childs.size(); j++) {
				child = childs.get(j);
				if (child.getId() == childId) {
					return child;
				}
			}
		}
		return null;
	}

	private void initData() {
		getRatingItem();
	}

	private void initView() {
		initTitleView();

		mViewHolder.photoContainer = (FrameLayout) findViewById(R.id.photo_container);
		mViewHolder.rg = (RadioGroup) findViewById(R.id.rg);
		mViewHolder.rbAssessment = (RadioButton) findViewById(R.id.rb_assessment);
		mViewHolder.rbSuggestion = (RadioButton) findViewById(R.id.rb_suggestion);
		mViewHolder.arrow = (ImageView) findViewById(R.id.arrow);
		mViewHolder.mExpandableList = (ExpandableListView) findViewById(R.id.rating_expandable_list);
		mViewHolder.suggContainer = (FrameLayout) findViewById(R.id.suggestion_container);
		// Looking the fragment up by tag first reuses one the FragmentManager restored after
		// recreation, so a second copy is not stacked in the container.
		mViewHolder.photoFragment = (PhotoFragment) getFragmentManager().findFragmentByTag("photoFragment");
		if (mViewHolder.photoFragment == null) {
			mViewHolder.photoFragment = PhotoFragment.newInstance();
			getFragmentManager().beginTransaction().add(R.id.photo_container, mViewHolder.photoFragment, "photoFragment").commit();
		}

		mViewHolder.rbAssessment.setOnClickListener(this);
		mViewHolder.rbSuggestion.setOnClickListener(this);
		// The arrow starts pointing up, matching the photo pane being visible.
		mViewHolder.arrow.setTag(CommonConstant.DIRECTION.UP);
		mViewHolder.arrow.setImageResource(R.drawable.ic_arrow_up);
		mViewHolder.arrow.setOnClickListener(this);

		mViewHolder.mExpandableList.setVisibility(View.VISIBLE);
		// The adapter receives the parents list itself, so entries added later appear after
		// notifyDataSetChanged.
		ratingAdapter = new RatingExpandableListAdapter(this, parents, true, this);
		mViewHolder.mExpandableList.setAdapter(ratingAdapter);

		mViewHolder.suggFragment = (AssessmentSentenceFragment) getFragmentManager().findFragmentByTag("suggFragment");
		if (mViewHolder.suggFragment == null) {
			mViewHolder.suggFragment = new AssessmentSentenceFragment();
			getFragmentManager().beginTransaction().add(R.id.suggestion_container, mViewHolder.suggFragment, "suggFragment").commit();
		}
		// The scoring list is shown first and the suggestion pane stays hidden until its tab is
		// clicked.
		mViewHolder.suggContainer.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(inputListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(inputListener);
		}
	}

	/**
	 * Estimates the soft keyboard height as the root view height minus the bottom of the visible
	 * frame. haveNotifiedIMEHeight ends up true after the first report and is never cleared, so
	 * the height is passed on at most once.
	 */
	final ViewTreeObserver.OnGlobalLayoutListener inputListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		boolean mIMFShow = false;
		boolean haveNotifiedIMEHeight = false;

		@Override
		public void onGlobalLayout() {

			Rect r = new Rect();
			// r will be populated with the coordinates of your view that area still visible.
			getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

			final int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;

			// Example: root height 1920 and visible bottom 1100 give 820, which is above 100, so
			// it is reported. A difference of 100 or less is ignored.
			if (heightDiff > 100 && !haveNotifiedIMEHeight) {
				Logger.debug(TAG, "输入法高度: " + heightDiff);

				haveNotifiedIMEHeight = !haveNotifiedIMEHeight;
				if (mViewHolder.suggFragment != null) {
					haveNotifiedIMEHeight = true;
					mViewHolder.suggFragment.onGetIMEHeight(heightDiff);
					// Collapses the photo pane once the keyboard is up, leaving room for the
					// suggestion input.
					mViewHolder.photoContainer.setVisibility(View.GONE);
				}
			}
		}

	};

	private void initTitleView() {
		initBaseView();
		mBack.setOnClickListener(this);
		mTitle.setText(mNodeBean.getName());
		mRightImg.setVisibility(View.GONE);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(R.string.assessment_submit);
		// onClick expects the back and right title views to arrive with the ids title_back and
		// title_operation.
		mRightOperation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_assessment:
			clickAssessmentAction();
			break;
		case R.id.rb_suggestion:
			clickSuggestionAction();
			break;
		case R.id.arrow:
			clickArrowAction();
			break;
		case R.id.title_back:
			clickBackAction();
			break;
		case R.id.title_operation:
			clickSubmitAction();
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the list for the suggestion pane, collapses the photo pane with the arrow pointing
	 * down, and moves focus into the suggestion fragment.
	 */
	private void clickSuggestionAction() {
		mViewHolder.mExpandableList.setVisibility(View.GONE);
		mViewHolder.suggContainer.setVisibility(View.VISIBLE);
		mViewHolder.photoContainer.setVisibility(View.GONE);
		mViewHolder.arrow.setImageResource(R.drawable.ic_arrow_down);

		if (mViewHolder.suggFragment != null) {
			mViewHolder.suggFragment.requestFocus();
		}
	}

	/**
	 * Shows the list again and hides the keyboard. The photo pane keeps whatever visibility it
	 * had.
	 */
	private void clickAssessmentAction() {
		mViewHolder.mExpandableList.setVisibility(View.VISIBLE);
		mViewHolder.suggContainer.setVisibility(View.GONE);
		PointMath.hideKeyboard(this);
	}

	/**
	 * Toggles the photo pane and flips the arrow to match. When the pane reopens while the
	 * suggestion tab is checked, the fragment is told to hide its input frame.
	 */
	private void clickArrowAction() {
		if (mViewHolder.photoContainer.getVisibility() == View.VISIBLE) {
			mViewHolder.photoContainer.setVisibility(View.GONE);
			mViewHolder.arrow.setImageResource(R.drawable.ic_arrow_down);
		} else {
			mViewHolder.photoContainer.setVisibility(View.VISIBLE);
			mViewHolder.arrow.setImageResource(R.drawable.ic_arrow_up);
			if (mViewHolder.rbSuggestion.isChecked() && mViewHolder.suggFragment != null) {
				mViewHolder.suggFragment.hideInputFrame();
			}
		}
	}

	/**
	 * Only starts the photo upload. The rating itself is submitted later, when the photo fragment
	 * reports status 2 to uploadImgsState.
	 */
	private void clickSubmitAction() {
		PointMath.hideKeyboard(this);
		mViewHolder.photoFragment.uploadBitmaps();
	}

	private void clickBackAction() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onScoreChange(int groupPosition, int childPosition, int parentScore, int parentMaxScore) {
		// Labels the assessment tab with the total and maximum through a format resource, for
		// example 85 and 100. The positions are not used.
		String scoreStr = getString(R.string.offline_visit_assessement_item_name, parentScore, parentMaxScore);
		mViewHolder.rbAssessment.setText(scoreStr);
	}

	@Override
	public void onSuggestionChange(String suggestion) {
		// The count is the suggestion's length, or 0 when it is null or empty. For example, "Clean
		// shelves" gives 13.
		suggStr = StringUtil.replaceNull(suggestion, "");
		String sugg = String.format(getString(R.string.offline_visit_suggestion_and_score),
				TextUtils.isEmpty(suggestion) ? 0 : suggestion.length());
		mViewHolder.rbSuggestion.setText(sugg);
	}

	@Override
	public void onRequestWideMode() {
		if (mViewHolder.photoContainer.getVisibility() == View.VISIBLE) {
			mViewHolder.photoContainer.setVisibility(View.GONE);
			mViewHolder.arrow.setImageResource(R.drawable.ic_arrow_down);
		}
	}

	/**
	 * True as soon as any parent has a score of 0 or more. It returns false for an empty list.
	 */
	private boolean hasRated() {
		boolean res = false;
		for (RatingParent parent : parents) {
			if (parent.getScore() >= 0) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * Every message first closes the progress dialog, so CLOSE_PROGRESS and unknown codes do
	 * nothing beyond that.
	 */
	class ViewHandler extends Handler {
		public static final int LOAD_RATING_NODATA = 0;
		public static final int LOAD_RATING_SUCCESS = 1;

		public static final int SUBMIT_RATING_SUCCESS = 2;
		public static final int SUBMIT_RATING_FAILURE = 3;

		public static final int LOAD_HISTORY_SUCCESS = 4;
		public static final int LOAD_HISTORY_FAILURE = 5;

		public static final int SERVER_ERROR = 6;

		public static final int SUBMIT_RATING_ERROR_251 = 7;
		public static final int SUBMIT_RATING_ERROR_252 = 8;
		public static final int SUBMIT_RATING_ERROR_253 = 9;

		public static final int CLOSE_PROGRESS = 10;

		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			case LOAD_RATING_NODATA:
				ToastUtils.showToast(ArrangedStoreRatingActivity.this, R.string.offline_no_rating_item);
				break;
			case LOAD_RATING_SUCCESS:
				ratingAdapter.notifyDataSetChanged();
				// Positions of -1 mark an update that does not come from any list item. The tab
				// label is rebuilt from the adapter's total score and maximum.
				onScoreChange(-1, -1, ratingAdapter.calculateTotalScore(), ratingAdapter.calculateTotalScoreWidth());
				break;

			case SUBMIT_RATING_SUCCESS: {
				ToastUtils.showToast(ArrangedStoreRatingActivity.this, R.string.offline_submit_rating_success);
				isSubmitted = true;
				// Records the store at StoreListActivity.isProcessedPosition as processed in that
				// class's static map before the screen closes.
				StoreListActivity.isProcessedState.put(StoreListActivity.isProcessedPosition, true);
				finish();
			}

				break;

			case SUBMIT_RATING_FAILURE:
				ToastUtils.showToast(ArrangedStoreRatingActivity.this, R.string.offline_submit_rating_failure);
				break;

			case LOAD_HISTORY_FAILURE:
				ToastUtils.showToast(ArrangedStoreRatingActivity.this, R.string.load_fail);
				break;

			case SERVER_ERROR:
				ToastUtils.showToast(ArrangedStoreRatingActivity.this, R.string.serverWrokConnectError);
				break;

			case SUBMIT_RATING_ERROR_251:
				ToastUtils.showToast(ArrangedStoreRatingActivity.this, R.string.offline_submit_rating_error_251);
				break;
			case SUBMIT_RATING_ERROR_252:
				ToastUtils.showToast(ArrangedStoreRatingActivity.this, R.string.offline_submit_rating_error_252);
				break;
			case SUBMIT_RATING_ERROR_253:
				ToastUtils.showToast(ArrangedStoreRatingActivity.this, R.string.offline_submit_rating_error_253);
				break;

			case CLOSE_PROGRESS:
			default:
				break;
			}
		}
	}

	class ViewHolder {
		public FrameLayout photoContainer;
		public RadioGroup rg;
		public ImageView arrow;

		public RadioButton rbAssessment;
		public RadioButton rbSuggestion;

		public ExpandableListView mExpandableList;

		public AssessmentSentenceFragment suggFragment;
		public FrameLayout suggContainer;

		public PhotoFragment photoFragment;
	}

	/**
	 * Created during activity construction, so the Handler binds to that thread's Looper and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new ViewHandler();

	/**
	 * Shows the loading dialog, then requests the categories. Each outcome, including failure and
	 * parse errors, posts a message that closes the dialog.
	 */
	private void getRatingItem() {
		openProgressDialog(0);
		RatingBiz.getInstance().getRatingItem(new NetCallBackJson(this, false) {

			@Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				Logger.error(TAG, getString(R.string.serverWrokConnectError));
				super.onFailure(i, headers, s, throwable);
				mHandler.sendEmptyMessage(ViewHandler.SERVER_ERROR);
			}

			@Override
            public void onSuccess(int i, Header[] headers, String s) {
			    super.onSuccess(i, headers, s);
				Logger.info(TAG, "initData onSuccess response--->" + s);

				try {
					// An empty body makes Gson return null, so the next line throws and the
					// catch-all below handles it.
					DecidedRatingJson json = new Gson().fromJson(s, DecidedRatingJson.class);
					int jSONStatus = json.getStatus();
					switch (jSONStatus) {
					case 200: // success
						List<DecidedRatingJson.ParamsEntity> params = json.getParams();
						for (int index = 0; index < params.size(); index++) {
							DecidedRatingJson.ParamsEntity param = params.get(index);
							String parentId = param.getCategoryID();
							String parentTitle = param.getCategoryName();
							List<DecidedRatingJson.ParamsEntity.SubCategoriesEntity> subCategories = param.getSubCategories();
							List<RatingChild> ratingChilds = new ArrayList<RatingChild>();
							// A parent's score and maximum both start as the sum of its children's
							// maximums. For example, subcategories of 10 and 15 give a parent at
							// 25 out of 25.
							int score = 0;
							for (int j = 0; j < subCategories.size(); j++) {
								DecidedRatingJson.ParamsEntity.SubCategoriesEntity subCategory = subCategories.get(j);
								String childId = subCategory.getSubCategoryID();
								String childTitle = subCategory.getSubCategoryName();
								int maxScore = subCategory.getSubCategoryScore();
								// Each child starts at its maximum score. A non-numeric ID throws
								// NumberFormatException, and the handler for it only closes the
								// dialog.
								ratingChilds.add(new RatingChild(Integer.parseInt(childId), childTitle, maxScore, maxScore));
								score += maxScore;
							}
							RatingParent p = new RatingParent(Integer.parseInt(parentId), parentTitle, score, score, ratingChilds);
							// The new parent goes into the list shared with the adapter. The
							// display refreshes when LOAD_RATING_SUCCESS is handled.
							parents.add(p);
						}
						mHandler.sendEmptyMessage(ViewHandler.LOAD_RATING_SUCCESS);
						break;
					case 201: // no data
						mHandler.sendEmptyMessage(ViewHandler.LOAD_RATING_NODATA);
						break;
					default: // failure
						Logger.error(TAG, "loadOfflineStores: status error");
						// Any status other than 200 or 201 only closes the dialog and shows no
						// toast.
						mHandler.sendEmptyMessage(ViewHandler.CLOSE_PROGRESS);
						break;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Logger.error(TAG, "json数据解析出错" + e.getMessage());
					mHandler.sendEmptyMessage(ViewHandler.CLOSE_PROGRESS);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Logger.error(TAG, "json数据解析出错" + e.getMessage());
					mHandler.sendEmptyMessage(ViewHandler.CLOSE_PROGRESS);
				} catch (Exception e) {
					Logger.error(TAG, "RatingChild/RatingParent构造出错" + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(ViewHandler.CLOSE_PROGRESS);
				}

			}
		});
	}

	/**
	 * 打开进度框
	 */
	private void openProgressDialog(int resId) {
		// A resId of 0 selects the default loading text. Any other value is used as the message
		// resource.
		if (0 == resId) {
			ProgressDialogUtil.showProgress(this, R.string.loading, false);
		} else {
			ProgressDialogUtil.showProgress(this, resId, false);
		}
	}

	/**
	 * 停止进度框
	 */
	private void closeProgressDialog() {
		ProgressDialogUtil.dismissProgress();
	}

	@Override
	public void uploadImgsState(int status) {
		Logger.debug(TAG, "uploadImgsState:" + status);
		switch (status) {
		case 1: // upload started
			openProgressDialog(R.string.offline_rating_plan_upload_tip);
			break;
		case 2: // upload finished
			submitPlanAssessment();
			break;
		case 3: // upload failed
			closeProgressDialog();
			ToastUtils.showErrorToast(this, R.string.offline_upload_imgs_failure);
			break;

		case 4: // no picture urls
			closeProgressDialog();
			ToastUtils.showErrorToast(this, R.string.offline_upload_imgs_failure_no_pictures_url);
			break;
		default:
			break;
		}
	}

	@Override
	public void deliverImgUrls(List<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	/**
	 * Sends the node id and JobID as strings, together with the image URLs, the parents carrying
	 * their current scores, and suggStr. The response's integer "Status" then selects a message:
	 * 200 means success, 251 to 253 have their own toasts, and anything else is a general failure.
	 */
	private void submitPlanAssessment() {
		RatingBiz.getInstance().submitPlanAssessment("" + mNodeBean.getId(), "" + mNodeBean.getJobID(), imgUrls, parents, suggStr,

		new NetCallBackJson(this, false) {

			@Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			    super.onFailure(i, headers, s, throwable);
				mHandler.sendEmptyMessage(ViewHandler.SERVER_ERROR);
				Logger.error(TAG, getString(R.string.serverWrokConnectError));
			}

			@Override
            public void onSuccess(int i, Header[] headers, String s) {
			    super.onSuccess(i, headers, s);
				Logger.info(TAG, "ArrangedStoreRatingActivity==>>submitPlanAssessment>>onSuccess:" + s);
				try {
					// A body that is not JSON, or that lacks an integer "Status", throws
					// JSONException, which only closes the dialog.
					JSONObject jSON = new JSONObject(s);
					int status = jSON.getInt("Status");
					switch (status) {
					case 200:
						mHandler.sendEmptyMessage(ViewHandler.SUBMIT_RATING_SUCCESS);
						break;

					case 251:
						mHandler.sendEmptyMessage(ViewHandler.SUBMIT_RATING_ERROR_251);
						break;

					case 252:
						mHandler.sendEmptyMessage(ViewHandler.SUBMIT_RATING_ERROR_252);
						break;

					case 253:
						mHandler.sendEmptyMessage(ViewHandler.SUBMIT_RATING_ERROR_253);
						break;

					default:
					    mHandler.sendEmptyMessage(ViewHandler.SUBMIT_RATING_FAILURE);
						break;
					}
				} catch (JSONException e) {
					Logger.info(TAG, "ArrangedStoreRatingActivity==>>submitPlanAssessment>>onSuccess:jSON解析出错");
					e.printStackTrace();
					mHandler.sendEmptyMessage(ViewHandler.CLOSE_PROGRESS);
				}
			}
		});
	}
}
