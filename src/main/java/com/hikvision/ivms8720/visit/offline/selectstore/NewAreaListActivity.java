/*
 * Offline-mode screen where the user picks a region (nationwide, a province or a city) or a store
 * found by name, and which then opens the next screen. loadCities fetches every province with its
 * cities into sourceData, and searchText rebuilds showData from it. The expandable list adapter
 * reads showData by reference, so each change is followed by notifyDataSetChanged. Typing filters
 * provinces and cities locally and also asks the server for matching stores, which loadWebStore
 * appends as groups whose city list is null. Group and child clicks start StoreListActivity or a
 * store screen and pass on the target_activity extra this screen received.
 */
package com.hikvision.ivms8720.visit.offline.selectstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.StringChecker;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.selectstore.StoreChartBusiness;
import com.hikvision.ivms8720.selectstore.bean.JsonStoreByName;
import com.hikvision.ivms8720.visit.offline.history.HistoryActivity;
import com.hikvision.ivms8720.visit.offline.selectstore.bean.CitesJsonBean;
import com.hikvision.ivms8720.visit.offline.storesrating.ArrangedStoreRatingActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.TemporaryStoreRatingActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @description:离线模式 选择区域
 */

public class NewAreaListActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {
    private final String TAG = "NewAreaListActivity";
    private View mSearchBtn;
    private EditText searchEdit = null;
    private TextView hintView = null;
    private ExpandableListView mListView = null;
    private NewAreaListAdapter adapter = null;
    private AlertDialog microphoneDialog;
    /**
     * Receives result codes from loadCities; ViewHandler turns each code into list and hint-view
     * updates.
     */
    private Handler mHandler = new ViewHandler();
    /**
     * Only loadCities replaces the contents of this list; searchText only reads it.
     */
    private List<CitesJsonBean.Province> sourceData = new ArrayList<>();//源数据
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * reassigned. Region groups have a non-null city list (empty for the nationwide group), while
     * store groups from a name search have null.
     */
    private List<CitesJsonBean.Province> showData = new ArrayList<>();//显示数据
    private StoreChartBusiness mBiz = StoreChartBusiness.getInstance();
    /**
     * Stores from the latest accepted name-search reply; cleared on each non-empty keystroke
     * before the request is sent.
     */
    private List<SubResourceNodeBean> mStoreList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_activity_new_area_list);
        initView();
        initData();
    }

    private void initView() {
        initBaseView();
        // The right title button opens the visit history screen; see onClick.
        mRightImg.setImageResource(R.drawable.ic_clock);
        mRightOperation.setOnClickListener(this);
        mTitle.setText(R.string.select_area);
        searchEdit = (EditText) findViewById(R.id.et_search_info);
        mSearchBtn = findViewById(R.id.iv_search);
        mListView = (ExpandableListView) findViewById(R.id.expandable_list);
        hintView = (TextView) findViewById(R.id.tv_hint);
        mBack.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        mSearchBtn.setOnClickListener(this);
        hintView.setOnClickListener(this);
        mListView.setOnGroupClickListener(this);
        mListView.setOnGroupExpandListener(this);
        mListView.setOnChildClickListener(this);
        // showData is still empty here, and groups appear once loadCities succeeds.
        adapter = new NewAreaListAdapter(this, showData);
        mListView.setAdapter(adapter);
    }

    private void initData() {
        loadCities();
    }

    /**
     * 关闭语音搜索弹出窗口
     */
    private void closeMicrophoneDialog() {
        if (microphoneDialog != null) {
            microphoneDialog.dismiss();
        }
    }

    /**
     * 进入语音搜索
     */
    private void gotoSoundSearch() {
        Intent mIntent = new Intent(NewAreaListActivity.this, SoundSearchActivity.class);
        // target_activity is passed on unchanged so the screen reached after the search can open
        // the same target; it is null when the caller gave none.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> acitvityClass = (Class<? extends Activity>) getIntent().getSerializableExtra("target_activity");
        // The search starts at nationwide scope: id -1, NATION type and the nationwide name.
        mIntent.putExtra("region_resource_id", -1);
        mIntent.putExtra("region_type", CommonConstant.REGION.NATION);
        mIntent.putExtra("region_name", "全国");
        mIntent.putExtra("target_activity", acitvityClass);
        closeMicrophoneDialog();
        startActivity(mIntent);
    }

    /**
     * Requests every province with its cities. Clicking the hint view calls this again, so it also
     * serves as a retry after an empty or failed load. Results reach the UI as ViewHandler codes.
     */
    private void loadCities() {
        openProgressDialog();
        StoreChartBusiness.getInstance().getAllCitySubResourceInfo(1000000, 1, new NetCallBack(this, false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mHandler.sendEmptyMessage(ViewHandler.ERROR);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.info(TAG, "getAllCitySubResourceInfo onSuccess response--->" + responseString);
                try {
                    Gson gson = new Gson();
                    CitesJsonBean result = gson.fromJson(responseString, CitesJsonBean.class);
                    // Status 200 with cities fills sourceData. Status 200 without cities, or 201,
                    // reports no data. 206 sends no message and leaves the screen as it was. Any
                    // other status reports ERROR, and a reply that cannot be parsed ends in the
                    // catch as FAILURE.
                    switch (result.getStatus()) {
                        case 200:
                            List<CitesJsonBean.Province> cities = result.getParams();
                            if (null == cities || cities.isEmpty()) {
                                mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);
                            } else {
                                sourceData.clear();
                                sourceData.addAll(cities);
                                // Rebuilds showData as the unfiltered grouping before SUCCESS
                                // makes the handler refresh the adapter.
                                searchText("");
                                mHandler.sendEmptyMessage(ViewHandler.SUCCESS);
                            }
                            break;
                        case 201:
                            mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);//无数据
                            break;
                        case 206:
                            break;
                        default:
                            mHandler.sendEmptyMessage(ViewHandler.ERROR);//失败
                            break;
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(ViewHandler.FAILURE);//失败
                    Logger.error(TAG, "getAllCitySubResourceInfo ==>> 解析数据出错==》》" + e.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds showData from sourceData for the given text. With empty text, a nationwide group
     * comes first, then each province that has cities, with a leading whole-province child before
     * those cities. An empty sourceData, or text that fails StringChecker.isAllChinese, returns
     * without touching showData, so the list keeps its previous content.
     */
    private void searchText(String search) {
        // Trimmed, so text made only of spaces shows the full unfiltered list.
        String key = search.trim();
        if (sourceData.isEmpty())
            return;
        if (TextUtils.isEmpty(key)) {
            showData.clear();
            CitesJsonBean.Province province = new CitesJsonBean.Province();
            SubResourceNodeBean subResource = new SubResourceNodeBean();
            // Id -1 marks the nationwide group, which onGroupClick opens as the nationwide store
            // list. Its empty, non-null city list keeps it from being taken for a store hit.
            subResource.setId(-1);
            subResource.setName(getString(R.string.nationwide));
            province.setProvince(subResource);
            province.setCities(new ArrayList<SubResourceNodeBean>());
            showData.add(province);
            for (int i = 0; i < sourceData.size(); i++) {
                List<SubResourceNodeBean> cityList = sourceData.get(i).getCities();
                if (null == cityList || cityList.isEmpty()) {
                    // Skips only this province; later provinces are still shown.
                    continue;
                }
                SubResourceNodeBean childCity = new SubResourceNodeBean();
                // Id -1 tells onChildClick to open the whole province rather than a city.
                childCity.setId(-1);
                //省
                String provinceName = sourceData.get(i).getProvince().getName();
                // Takes the last character of the province name: a name ending in 省 gives the
                // child label 全省. The name must be non-empty.
                String text = provinceName.substring(provinceName.length() - 1);
                childCity.setName("全" + text);
                //市
                List<SubResourceNodeBean> cities = new ArrayList<>();
                cities.add(childCity);
                cities.addAll(cityList);
                CitesJsonBean.Province mProvince = new CitesJsonBean.Province();
                // The province node is shared with sourceData, but the city list is new, so the
                // lists in sourceData are never changed.
                mProvince.setProvince(sourceData.get(i).getProvince());
                mProvince.setCities(cities);
                showData.add(mProvince);
            }
        } else {
            // Such text leaves showData as it was, but afterTextChanged still refreshes the
            // adapter and collapses the groups.
            if (!StringChecker.isAllChinese(key)) {
                return;
            }
            showData.clear();
            for (int i = 0; i < sourceData.size(); i++) {
                String provinceName = sourceData.get(i).getProvince().getName();
                // A province whose name matches keeps all its cities plus the whole-province
                // child. Otherwise only cities whose names contain the key are kept, with no
                // whole-province child, and the province is dropped if none match.
                if (provinceName.contains(key)) {
                    List<SubResourceNodeBean> cityList = sourceData.get(i).getCities();
                    if (null == cityList || cityList.isEmpty()) {
                        continue;
                    }
                    SubResourceNodeBean childCity = new SubResourceNodeBean();
                    childCity.setId(-1);
                    String text = provinceName.substring(provinceName.length() - 1);
                    childCity.setName("全" + text);
                    List<SubResourceNodeBean> cities = new ArrayList<>();
                    cities.add(childCity);
                    cities.addAll(cityList);
                    CitesJsonBean.Province mProvince = new CitesJsonBean.Province();
                    mProvince.setProvince(sourceData.get(i).getProvince());
                    mProvince.setCities(cities);
                    showData.add(mProvince);
                } else {
                    List<SubResourceNodeBean> cityList = sourceData.get(i).getCities();
                    if (cityList == null || cityList.isEmpty()) {
                        continue;
                    }
                    List<SubResourceNodeBean> cities = new ArrayList<>();
                    for (int j = 0; j < cityList.size(); j++) {
                        if (cityList.get(j).getName().contains(key)) {
                            cities.add(cityList.get(j));
                        }
                    }
                    if (!cities.isEmpty()) {
                        CitesJsonBean.Province mProvince = new CitesJsonBean.Province();
                        mProvince.setProvince(sourceData.get(i).getProvince());
                        mProvince.setCities(cities);
                        showData.add(mProvince);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The hint view is made visible after an empty or failed load, and clicking it retries
        // loadCities.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_hint:
                loadCities();
                break;
            case R.id.iv_search:
                gotoSoundSearch();
                break;
            case R.id.title_operation:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The local filter runs first so the list responds at once. Groups are then collapsed
        // because expanded state belongs to positions, and the rebuild may move other groups into
        // those positions.
        searchText(s.toString());
        adapter.notifyDataSetChanged();
        for (int i = 0; i < showData.size(); i++) {
            mListView.collapseGroup(i);
        }
        // Each non-empty keystroke also starts a server search for stores; a reply for text that
        // has since changed is ignored.
        if (s.toString().length() > 0) {
            mStoreList.clear();
            loadWebStore(s.toString());
        }
    }

    /**
     * Asks the server for stores matching keyword. On a status 200 reply with at least one store,
     * it appends each store as a group with a null city list after the region groups. Replies that
     * arrive after the activity is finishing are dropped. Empty, failed or non-200 replies leave
     * showData as searchText left it.
     */
    private void loadWebStore(final String keyword) {
        mBiz.getStoreByNameNotPage(keyword, new NetCallBackJson(this, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (NewAreaListActivity.this.isFinishing()) {
                    return;
                }
                if (!keyword.equals(searchEdit.getText().toString())) {
                    return;
                }
                try {
                    JsonStoreByName storeByName = new Gson().fromJson(responseString, JsonStoreByName.class);
                    if (storeByName.getStatus() != 200) {
                        return;
                    }
                    if (storeByName.getParams() == null || storeByName.getParams().getNodeList() == null || storeByName.getParams().getNodeList().isEmpty()) {
                        return;
                    }
                    mStoreList.clear();
                    mStoreList.addAll(storeByName.getParams().getNodeList());
                    // Store groups from an earlier reply are removed before this reply's stores are added.
                    for (int i = showData.size() - 1; i >= 0; i--) {
                        if (showData.get(i).getCities() == null) {
                            showData.remove(i);
                        }
                    }
                    for (SubResourceNodeBean bean : mStoreList) {
                        CitesJsonBean.Province province = new CitesJsonBean.Province();
                        province.setProvince(bean);
                        showData.add(province);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A parse failure still refreshes the adapter, so the list shows whatever
                    // showData holds at that moment.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    private void openProgressDialog() {

    }

    private void closeProgressDialog() {

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The keyboard is hidden on every group tap, before any navigation.
        PointMath.hideKeyboard(this);
        SubResourceNodeBean resourceNode = showData.get(groupPosition).getProvince();
        int resourceId = resourceNode.getId();
        // The nationwide group (id -1) opens the store list at nationwide scope, with the same
        // extras as gotoSoundSearch.
        if (-1 == resourceId) {
            Intent intent = new Intent(NewAreaListActivity.this, StoreListActivity.class);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> acitvityClass = (Class<? extends Activity>) getIntent().getSerializableExtra("target_activity");
            intent.putExtra("region_resource_id", resourceId);
            intent.putExtra("region_type", CommonConstant.REGION.NATION);
            intent.putExtra("region_name", "全国");
            intent.putExtra("target_activity", acitvityClass);
            startActivity(intent);
        }
        //如果是搜索出来的门店
        if (showData.get(groupPosition).getCities() == null) {
            // Only store groups from loadWebStore have null cities; the nationwide group's list is
            // empty, not null, so this branch never runs for it.
            SubResourceNodeBean storeNode = showData.get(groupPosition).getProvince();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> acitvityClass = (Class<? extends Activity>) getIntent().getSerializableExtra("target_activity");
            if (acitvityClass == null) {
                // The visit tab passes no target_activity: a found store opens its rating screen, as a store-list row does.
                if (!Config.getIns().isComplexBuilding() && !Config.getIns().hasPlanExecution()) {
                    // Without complex-building mode and without plan execution there is no rating
                    // permission, so the toast is shown and nothing opens.
                    ToastUtils.showToast(this, R.string.toast_no_assessment_permission);
                    return false;
                }
                // A store configured for patrol and not yet processed opens the arranged rating
                // screen; every other combination opens the temporary one. For example,
                // isConfigPatrol 1 with isProcessed 1 gives TemporaryStoreRatingActivity.
                acitvityClass = storeNode.getIsConfigPatrol() == 1 && storeNode.getIsProcessed() == 0
                        ? ArrangedStoreRatingActivity.class : TemporaryStoreRatingActivity.class;
            }
            Intent mIntent = new Intent(NewAreaListActivity.this, acitvityClass);
            mIntent.putExtra("SubResourceNodeBean", storeNode);
            // Both modes pass the same store name and id; only region_type differs, CENTER for
            // complex buildings and STORE otherwise.
            if (Config.getIns().isComplexBuilding()) {
                mIntent.putExtra("region_type", CommonConstant.REGION.CENTER);
                mIntent.putExtra("store_name", storeNode.getName());
                mIntent.putExtra("store_id", storeNode.getId());
            } else {
                mIntent.putExtra("region_type", CommonConstant.REGION.STORE);
                mIntent.putExtra("store_name", storeNode.getName());
                mIntent.putExtra("store_id", storeNode.getId());
            }
            mIntent.putExtra("select_store", true);//选择门店
            startActivity(mIntent);
        }
        // Returning false lets the list also expand or collapse the group; store groups and the
        // nationwide group have no children, so nothing opens under them.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group expanded by collapsing every other position when one opens.
        if (showData.size() > 0) {
            for (int i = 0; i < showData.size(); i++) {
                if (i != groupPosition) {
                    mListView.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Opens the store list for the tapped child. The whole-province child (id -1) opens the
     * province under the province's id with PROVINCE type, and any other child opens that city
     * with CITY type. For example, child id -1 in a group whose province id is 12 sends
     * region_resource_id 12, PROVINCE and the province name. Returns true so the click counts as
     * handled.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(NewAreaListActivity.this, StoreListActivity.class);
        Class<? extends Activity> acitvityClass = (Class<? extends Activity>) getIntent().getSerializableExtra("target_activity");
        int regionResourceId = showData.get(groupPosition).getProvince().getId();
        // Children exist only under groups with a non-null city list, so getCities is non-null
        // here.
        int resourceId = showData.get(groupPosition).getCities().get(childPosition).getId();
        CommonConstant.REGION regionType;
        String name;
        if (-1 == resourceId) {
            regionType = CommonConstant.REGION.PROVINCE;
            name = showData.get(groupPosition).getProvince().getName();
            resourceId = regionResourceId;
        } else {
            regionType = CommonConstant.REGION.CITY;
            name = showData.get(groupPosition).getCities().get(childPosition).getName();
        }
        intent.putExtra("region_resource_id", resourceId);
        intent.putExtra("region_type", regionType);
        intent.putExtra("region_name", name);
        intent.putExtra("target_activity", acitvityClass);
        startActivity(intent);
        return true;
    }

    /**
     * Turns load codes from loadCities into UI updates. SUCCESS refreshes the list and hides the
     * hint, while SUCCESS_NODATA, FAILURE and ERROR show the hint with a toast.
     */
    class ViewHandler extends Handler {
        public static final int SUCCESS_NODATA = 1;//成功，无数据
        public static final int SUCCESS = 0;//成功
        public static final int ERROR = 3;
        public static final int FAILURE = 2;//失败

        /**
         * Handled in dispatchMessage after the default dispatch; ERROR is handled like FAILURE.
         */
        @Override
        public void dispatchMessage(Message msg) {
            closeProgressDialog();
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    adapter.notifyDataSetChanged();
                    hintView.setVisibility(View.GONE);
                    break;
                case SUCCESS_NODATA:
                    hintView.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(NewAreaListActivity.this, R.string.city_load_no_data);
                    break;
                case FAILURE:
                case ERROR:
                    hintView.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(NewAreaListActivity.this, R.string.load_fail);
                    break;
            }
        }
    }

}
