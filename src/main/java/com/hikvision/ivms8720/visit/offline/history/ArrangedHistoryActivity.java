/*
 * Shows one planned store inspection result: a photo fragment on top and a collapsible detail area
 * that switches between a rating tree and a suggestion text. initView binds the views, then
 * initData reads the name and the store and result IDs from the launching intent, attaches the
 * photo fragment and the list adapter, and requests the detail through HistoryBiz. On a 200
 * response the callback refills the urls and parents lists and the suggestion text, then
 * refreshData pushes them to the fragment, the adapter and the two radio button labels. Button
 * clicks only change which pane is visible.
 */
package com.hikvision.ivms8720.visit.offline.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.framework.base.BaseFragmentActivity;
import com.framework.utils.Logger;
import com.framework.utils.ToastUtil;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.visit.offline.history.bean.JsonHistoryPlanDetail;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.RatingChild;
import com.hikvision.ivms8720.visit.offline.storesrating.bean.RatingParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ArrangedHistoryActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = ArrangedHistoryActivity.class.getSimpleName();

    /**
     * Holds the view references resolved in initView; the click handlers, initData and refreshData
     * read them, so initView has to run first.
     */
    private ViewHolder mHolder = new ViewHolder();
    private String name;
    private String storeID, resultID;
    private HistoryExpandableListAdapter mAdapter;
    /**
     * urls and parents are created once and refilled in place by the network callback; these same
     * list objects are handed to the photo fragment and the adapter.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private List<RatingParent> parents = new ArrayList<>();
    private HistoryBiz mBiz = HistoryBiz.getInstance();
    /**
     * Kept non-null: the callback stores a trimmed value with null replaced by "", and refreshData
     * reads its length.
     */
    private String suggestion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arranged_history);

        // The order matters: initData sets mTitle and the list adapter, which exist only after
        // initView has bound them.
        initView();
        initData();
    }

    private void initView() {
        initeBaseView();

        mBack.setOnClickListener(this);
        mRightOperation.setVisibility(View.INVISIBLE);

        mHolder.photoCantainer = (FrameLayout) findViewById(R.id.photo_container);
        mHolder.rg = (RadioGroup) findViewById(R.id.rg);
        mHolder.rbAssessment = (RadioButton) findViewById(R.id.rb_assessment);
        mHolder.rbSugg = (RadioButton) findViewById(R.id.rb_suggestion);
        mHolder.arrow = (ImageView) findViewById(R.id.arrow);
        mHolder.detailContainer = (FrameLayout) findViewById(R.id.detail_container);
        mHolder.list = (ExpandableListView) findViewById(R.id.rating_expandable_list);
        mHolder.empty = (TextView) findViewById(R.id.empty);
        mHolder.suggestion = (TextView) findViewById(R.id.suggestion);

        mHolder.arrow.setOnClickListener(this);
        mHolder.rbAssessment.setOnClickListener(this);
        mHolder.rbSugg.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The keys match those written by actionStart.
        name = StringUtil.replaceNull(intent.getStringExtra("name"));
        storeID = StringUtil.replaceNull(intent.getStringExtra("store_id"));
        resultID = StringUtil.replaceNull(intent.getStringExtra("result_id"));

        mTitle.setText(name);

        // Looks the fragment up by tag first, so a fragment the FragmentManager restored after
        // recreation is reused instead of a second one being added to the container.
        mHolder.frag = (HistoryPhotoFragment) getSupportFragmentManager().findFragmentByTag(HistoryPhotoFragment.class.getSimpleName());
        if (mHolder.frag == null) {
            // Created while urls is still empty; the photos arrive later through refreshUrls in
            // refreshData.
            mHolder.frag = HistoryPhotoFragment.newInstance(urls, true);
            getSupportFragmentManager().beginTransaction().add(R.id.photo_container, mHolder.frag, mHolder.frag.getClass().getSimpleName()).commit();
        }

        mAdapter = new HistoryExpandableListAdapter(this, parents);
        mHolder.list.setAdapter(mAdapter);
        // 加载数据
        loadHistoryDetailTask();
    }

    /**
     * Packs the three values under the same keys that initData reads back.
     */
    public static void actionStart(Context context, String name, String storeID, String resultID) {
        Intent intent = new Intent(context, ArrangedHistoryActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("store_id", storeID);
        intent.putExtra("result_id", resultID);
        context.startActivity(intent);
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
            default:
                break;
        }
    }

    private void clickSuggestionAction() {
        // Expands the detail area first if it was collapsed, keeping the arrow icon consistent
        // with that state.
        if (mHolder.detailContainer.getVisibility() != View.VISIBLE) {
            mHolder.detailContainer.setVisibility(View.VISIBLE);
            mHolder.arrow.setImageResource(R.drawable.ic_arrow_down);
        }

        mHolder.list.setVisibility(View.GONE);
        mHolder.empty.setVisibility(View.GONE);
        mHolder.suggestion.setVisibility(View.VISIBLE);
    }

    private void clickAssessmentAction() {
        if (mHolder.detailContainer.getVisibility() != View.VISIBLE) {
            mHolder.detailContainer.setVisibility(View.VISIBLE);
            mHolder.arrow.setImageResource(R.drawable.ic_arrow_down);
        }
        mHolder.list.setVisibility(View.VISIBLE);
        mHolder.empty.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        mHolder.suggestion.setVisibility(View.GONE);
    }

    private void clickArrowAction() {
        // Toggles the detail area: when expanded it shows the down arrow and when collapsed the up
        // arrow, the same pairing the two tab handlers use.
        if (mHolder.detailContainer.getVisibility() == View.VISIBLE) {
            mHolder.detailContainer.setVisibility(View.GONE);
            mHolder.arrow.setImageResource(R.drawable.ic_arrow_up);
        } else {
            mHolder.detailContainer.setVisibility(View.VISIBLE);
            mHolder.arrow.setImageResource(R.drawable.ic_arrow_down);
        }
    }

    private void clickBackAction() {
        finish();
    }

    private void loadHistoryDetailTask() {
        // The request runs asynchronously; the screen is filled only from onSuccess.
        mBiz.getHistoryPlanDetail(storeID, resultID, new NetCallBackJson(this, true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                try {
                    JsonHistoryPlanDetail bean = new Gson().fromJson(responseString, JsonHistoryPlanDetail.class);
                    // Status 201 shows the empty-data toast and status 206 returns silently, while
                    // 200 fills the screen. Any other status, or an exception while parsing or
                    // mapping (for example a null Params or category list), falls through to the
                    // data-error toast at the end.
                    if (bean.getStatus() == 201) {
                        ToastUtil.showShortToast(ArrangedHistoryActivity.this, R.string.toast_empty_data);
                        return;
                    } else if (bean.getStatus() == 206) {
                        return;
                    } else if (bean.getStatus() == 200) {
                        List<String> urls = bean.getParams().getUrls();
                        // The field is cleared and refilled rather than reassigned, so the list
                        // object given to the fragment stays the same one. The local urls shadows
                        // the field, which is why the qualified name is needed.
                        ArrangedHistoryActivity.this.urls.clear();
                        ArrangedHistoryActivity.this.urls.addAll(urls);

                        // Null becomes "" and surrounding whitespace is trimmed, so the count
                        // shown in refreshData matches the visible text.
                        suggestion = StringUtil.replaceNull(bean.getParams().getSuggestion(), "").trim();

                        List<JsonHistoryPlanDetail.ParamsBean.CategoriesBean> categories = bean.getParams().getCategories();
                        parents.clear();
                        // Each category becomes one RatingParent, and each of its subcategories
                        // becomes one RatingChild carrying name, score and maximum score. A
                        // category whose subcategory list is null still appears, with no children.
                        for (JsonHistoryPlanDetail.ParamsBean.CategoriesBean cat : categories) {
                            List<RatingChild> childList = new ArrayList<RatingChild>();
                            List<JsonHistoryPlanDetail.ParamsBean.CategoriesBean.SubCategoriesBean> subCategories = cat.getSubCategories();
                            if (subCategories != null) {
                                for (JsonHistoryPlanDetail.ParamsBean.CategoriesBean.SubCategoriesBean sub : subCategories) {
                                    RatingChild child = new RatingChild(1, sub.getSubCategoryName(), sub.getSubCategoryScore(), sub.getSubCategoryMaxScore());
                                    childList.add(child);
                                }
                            }
                            RatingParent parent = new RatingParent(1, cat.getCategoryName(), 1, 0, childList);
                            parents.add(parent);
                        }
                        refreshData();
                        return;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "loadHistoryDetailTask==>> onSuccess: catch Exception: " + e.getStackTrace());
                }
                ToastUtil.showShortToast(ArrangedHistoryActivity.this, R.string.toast_data_error);
            }
        });
    }// end loadHistoryDetailTask

    private void refreshData() {
        mHolder.frag.refreshUrls(urls);
        mHolder.suggestion.setText(suggestion);

        mAdapter.notifyDataSetChanged();
        // Totals are computed from the adapter's data after the refresh and formatted into the
        // assessment tab label.
        int totalScore = mAdapter.calculateTotalScore();
        int totalScoreWidth = mAdapter.calculateTotalScoreWidth();
        String assessment = getString(R.string.offline_visit_assessement_item_name, totalScore, totalScoreWidth);
        mHolder.rbAssessment.setText(assessment);

        // The suggestion tab shows the character count capped at 100: a 130-character suggestion
        // shows 100, and a 40-character one shows 40.
        int size = suggestion.length();
        String score = getString(R.string.offline_visit_suggestion_and_score, (size <= 100 ? size : 100));
        mHolder.rbSugg.setText(score);
    }

    /**
     * Field bag for the views looked up once in initView, plus the photo fragment.
     */
    static class ViewHolder {
        FrameLayout photoCantainer;
        RadioGroup rg;
        RadioButton rbAssessment, rbSugg;
        ImageView arrow;
        FrameLayout detailContainer;
        ExpandableListView list;
        TextView empty, suggestion;
        HistoryPhotoFragment frag;
    }
}
