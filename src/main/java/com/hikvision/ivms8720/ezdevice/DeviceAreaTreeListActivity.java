/*
 * Shows a searchable two-level list of provinces and their cities so the user can pick a region,
 * then opens the store list for that region. loadCities fetches the regions, keeps them in
 * sourceData and rebuilds showData through searchText. The adapter reads showData directly, so
 * every rebuild must be followed by notifyDataSetChanged, which ViewHandler or afterTextChanged
 * performs. Typing filters the list. Tapping the nationwide group or a city row starts
 * StoreListActivity with the region id, type and name, the device from the incoming intent, and
 * the target_activity class passed on from this activity's own intent.
 */
package com.hikvision.ivms8720.ezdevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.framework.utils.PointMath;
import com.framework.utils.StringChecker;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.selectstore.SoundSearchActivity;
import com.hikvision.ivms8720.selectstore.StoreChartBusiness;
import com.hikvision.ivms8720.selectstore.bean.CitysJsonBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DeviceAreaTreeListActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {
    private final String TAG = "NewAreaListActivity";
    private View mSearchBtn;
    private EditText searchEdit = null;
    private TextView hintView = null;
    private ExpandableListView mListView = null;
    private DeviceTreeListAdapter adapter = null;
    /**
     * Created when the activity is constructed on the main thread, so messages sent from the
     * network callback are handled on that thread.
     */
    private Handler mHandler = new ViewHandler();
    /**
     * Full province list from the last successful load; searchText only reads it and never changes
     * it.
     */
    private List<CitysJsonBean.Province> sourceData = new ArrayList<>();
    /**
     * The list the adapter displays. The same instance is handed to DeviceTreeListAdapter, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<CitysJsonBean.Province> showData = new ArrayList<>();
    private AlertDialog microphoneDialog = null;
    /**
     * Device received under the DEVICE key; it is never read here, only forwarded to
     * StoreListActivity.
     */
    private DeviceListItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estore_activity_new_area_list);
        // May be null if the caller sent no DEVICE extra; it is then forwarded as null.
        item = getIntent().getParcelableExtra("DEVICE");
        initView();
        initData();
    }

    private void initView() {
        initBaseView();
        mRightImg.setVisibility(View.GONE);
        mTitle.setText(R.string.select_area);

        searchEdit = (EditText) findViewById(R.id.et_search_info);
        mSearchBtn = findViewById(R.id.iv_search);
        mListView = (ExpandableListView) findViewById(R.id.expandable_list);
        hintView = (TextView) findViewById(R.id.tv_hint);
        mBack.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        mSearchBtn.setOnClickListener(this);
        // The hint becomes visible after a failed or empty load, so tapping it retries loadCities.
        hintView.setOnClickListener(this);
        mListView.setOnGroupClickListener(this);
        mListView.setOnGroupExpandListener(this);
        mListView.setOnChildClickListener(this);
        adapter = new DeviceTreeListAdapter(this, showData);
        mListView.setAdapter(adapter);
    }

    private void initData() {
        loadCities();
    }

    private void loadCities() {
        openProgressDialog();
        // Results come back only through the two callbacks below, and each of them reports to
        // mHandler rather than touching views.
        StoreChartBusiness.getInstance().getAllCitySubResourceInfo(1000000,
                1, new NetCallBack(this) {
            @Override
            public void onFailure(int statusCode, Header[] header, String responseBody, Throwable error) {
                // Network failure sends ERROR, which dispatchMessage handles like FAILURE.
                mHandler.sendEmptyMessage(ViewHandler.ERROR);
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, String responseBody) {
                super.onSuccess(statusCode, header, responseBody);
                try {
                    // A parse error, or a null bean reaching getStatus, is caught below and
                    // reported as FAILURE.
                    CitysJsonBean citysJsonBean = new Gson().fromJson(responseBody, CitysJsonBean.class);
                    switch (citysJsonBean.getStatus()) {
                        case 200:
                            List<CitysJsonBean.Province> provinceList = citysJsonBean.getParams();
                            // With status 200 and provinces, sourceData is replaced, showData is
                            // rebuilt with an empty filter, and SUCCESS redraws the list. Status
                            // 200 with an empty or missing list counts as no data.
                            if (provinceList != null && !provinceList.isEmpty()) {
                                sourceData.clear();
                                sourceData.addAll(provinceList);
                                searchText("");
                                mHandler.sendEmptyMessage(ViewHandler.SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);
                                return;
                            }
                            break;
                        // Status 201 reports no data and leaves sourceData and showData as they
                        // were.
                        case 201:
                            mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);
                            break;
                        // Status 206 sends no message, so the list and the hint keep their
                        // previous state.
                        case 206:
                            break;

                        // Any other status is shown as a load failure.
                        default:
                            mHandler.sendEmptyMessage(ViewHandler.ERROR);
                            break;
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(ViewHandler.FAILURE);
                    return;
                }
            }
        });
    }

    /**
     * 按输入的文字搜索全国及省/市名称（目前只支持中文/模糊搜索）
     */
    private void searchText(String text) {
        // Trimmed, so input of only spaces counts as empty; both callers pass a non-null string.
        String name = text.trim();
        // Before the first successful load there is nothing to filter, so showData stays as it is.
        if (sourceData.isEmpty()) {
            return;
        }
        // With an empty filter, showData becomes a nationwide group (id -1, no cities) followed by
        // every province that has cities. Each province is led by a 全部城市 row with id -1. Example:
        // province P with cities X and Y, plus province Q with none, gives nationwide [], P [全部城市,
        // X, Y].
        if (TextUtils.isEmpty(name)) {
            showData.clear();
            CitysJsonBean.Province province = new CitysJsonBean.Province();
            SubResourceNodeBean regionNode = new SubResourceNodeBean();
            regionNode.setId(-1);
            regionNode.setName(getString(R.string.nationwide));
            province.setProvince(regionNode);
            List<SubResourceNodeBean> citiesAll = new ArrayList<>();
            province.setCities(citiesAll);
            showData.add(province);
            // 加上各省的所有市
            for (int i = 0; i < sourceData.size(); i++) {
                List<SubResourceNodeBean> citiesOfPro = sourceData.get(i).getCities();
                if (citiesOfPro == null || citiesOfPro.isEmpty()) {
                    // A province with no cities is skipped, as in the search branch below.
                    continue;
                }
                SubResourceNodeBean cityAll = new SubResourceNodeBean();
                cityAll.setId(-1);
                String provinceName = sourceData.get(i).getProvince().getName();
                // provinceName is built but not used; cityAll is added first as the "all cities"
                // row, whose -1 id onChildClick maps to the province.
                provinceName = "全" + provinceName.substring(provinceName.length() - 1);
                cityAll.setName("全部城市");
                List<SubResourceNodeBean> disCityList = new ArrayList<>();
                disCityList.add(cityAll);
                disCityList.addAll(citiesOfPro);
                CitysJsonBean.Province disProvince = new CitysJsonBean.Province();
                disProvince.setProvince(sourceData.get(i).getProvince());
                disProvince.setCities(disCityList);
                showData.add(disProvince);
            }
        } else if (StringChecker.isAllChinese(name)) { // 按输入的文字搜索全国及省/市名称（目前只支持中文/模糊搜索）
            showData.clear();
            // 添加所有满足搜索条件的省份的城市列表
            for (int i = 0; i < sourceData.size(); i++) {
                if (sourceData.get(i).getProvince().getName().contains(name)) { // 如果命中的话，加上省份的所有市
                    List<SubResourceNodeBean> citiesOfPro = sourceData.get(i).getCities();
                    if (citiesOfPro == null || citiesOfPro.isEmpty()) {
                        continue;
                    }
                    SubResourceNodeBean cityAll = new SubResourceNodeBean();
                    cityAll.setId(-1);
                    String provinceName = sourceData.get(i).getProvince().getName();
                    provinceName = "全" + provinceName.substring(provinceName.length() - 1);
                    cityAll.setName("全部城市");
                    List<SubResourceNodeBean> disCityList = new ArrayList<>();
                    disCityList.add(cityAll);
                    disCityList.addAll(citiesOfPro);
                    CitysJsonBean.Province disProvince = new CitysJsonBean.Province();
                    disProvince.setProvince(sourceData.get(i).getProvince());
                    disProvince.setCities(disCityList);
                    showData.add(disProvince);
                    // Skips the city-by-city check, so a matched province is not added a second
                    // time.
                    continue;
                }
                // 找满足条件的城市
                List<SubResourceNodeBean> citiesOfPro = sourceData.get(i).getCities();
                if (citiesOfPro == null || citiesOfPro.isEmpty()) {
                    continue;
                }
                List<SubResourceNodeBean> disCityList = new ArrayList<>();
                for (int j = 0; j < citiesOfPro.size(); j++) {
                    // contains is a substring test, so a single character can match several cities
                    // across provinces.
                    if (citiesOfPro.get(j).getName().contains(name)) {
                        disCityList.add(citiesOfPro.get(j));
                    }
                }
                if (!disCityList.isEmpty()) {
                    CitysJsonBean.Province disProvince = new CitysJsonBean.Province();
                    disProvince.setProvince(sourceData.get(i).getProvince());
                    disProvince.setCities(disCityList);
                    showData.add(disProvince);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.iv_search:
                gotoSoundSearch();
                break;
            case R.id.tv_hint:
                loadCities();
                break;
            default:
                break;
        }
    }

    /**
     * 转语音搜索界面
     */
    private void gotoSoundSearch() {
        Intent intent = new Intent(this, SoundSearchActivity.class);
        // Opens voice search scoped to the whole country (id -1) and passes on target_activity
        // from this activity's own intent.
        intent.putExtra("region_resource_id", -1);
        intent.putExtra("region_type", CommonConstant.REGION.NATION);
        intent.putExtra("region_name", "全部大区");
        intent.putExtra("target_activity",
                (Class<? extends Activity>) getIntent().getSerializableExtra("target_activity"));
        // closeMicrophoneDialog does nothing when no dialog has been created.
        closeMicrophoneDialog();
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rebuilds showData and redraws, then collapses every group. This keeps the old expanded
        // state from carrying over to whatever groups now sit at the same positions.
        searchText(s.toString());
        adapter.notifyDataSetChanged();
        for (int i = 0; i < showData.size(); i++) {
            mListView.collapseGroup(i);
        }
    }

    private void openProgressDialog() {
    }

    private void closeProgressDialog() {
    }

    /**
     * 打开语音搜索对话框
     */
    private void openMicrophoneDialog() {
        // The dialog is shown before its window is configured. Its width is then set to the
        // display width, and its content is replaced with the voice-search layout, whose buttons
        // are looked up in that window.
        microphoneDialog = new AlertDialog.Builder(this, R.style.sound_search_dialog).create();
        microphoneDialog.show();
        microphoneDialog.setCancelable(true);
        microphoneDialog.setCanceledOnTouchOutside(true);
        Window window = microphoneDialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = display.getWidth();
        microphoneDialog.getWindow().setAttributes(p);
        window.setContentView(R.layout.dialog_sound_search);
        View btn = window.findViewById(R.id.microphone_btn);
        View close = window.findViewById(R.id.microphone_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The microphone button leads to the same voice-search screen as the search icon.
                gotoSoundSearch();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                microphoneDialog.dismiss();
            }
        });
    }

    private void closeMicrophoneDialog() {
        // microphoneDialog stays null until openMicrophoneDialog runs, hence the check.
        if (microphoneDialog != null) {
            microphoneDialog.dismiss();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Hides the soft keyboard on every group tap, whether or not the tap navigates.
        PointMath.hideKeyboard(this);
        CitysJsonBean.Province province = showData.get(groupPosition);
        SubResourceNodeBean regionNode = province.getProvince();
        // searchText adds the nationwide entry as a -1 group when the search text is empty.
        if (-1 == regionNode.getId()) {// 如果点击全国
            Intent intent = new Intent(this, StoreListActivity.class);
            intent.putExtra("region_resource_id", regionNode.getId());
            intent.putExtra("region_type", CommonConstant.REGION.NATION);
            intent.putExtra("region_name", "全部大区");
            intent.putExtra("DEVICE", item);
            intent.putExtra("target_activity",
                    (Class<? extends Activity>) getIntent().getSerializableExtra("target_activity"));
            startActivity(intent);
            finish();
        }
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // 展开一个省份时，收起其它省份
        for (int j = 0; j < showData.size(); j++) {
            if (j != groupPosition) {
                mListView.collapseGroup(j);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(this, StoreListActivity.class);
        int resourceId = showData.get(groupPosition).getProvince().getId();
        CommonConstant.REGION resourceType = CommonConstant.REGION.CITY;
        String name = showData.get(groupPosition).getCities().get(childPosition).getName();
        resourceId = showData.get(groupPosition).getCities().get(childPosition).getId();
        // Example: in P [全部城市, X], child 1 sends CITY with X's name and id, while child 0 sends
        // PROVINCE with P's name and id. Unlike onGroupClick, this screen stays open.
        if (-1 == resourceId) {// 如果点的是全部城市，以省份id传
            resourceType = CommonConstant.REGION.PROVINCE;
            name = showData.get(groupPosition).getProvince().getName();
            resourceId = showData.get(groupPosition).getProvince().getId();
        }// 如果点的具体城市，以城市名传；如果点的是省份下的全部城市，以省份名传
        Class<? extends Activity> cls =
                (Class<? extends Activity>) getIntent().getSerializableExtra("target_activity");

        intent.putExtra("region_resource_id", resourceId);
        intent.putExtra("region_type", resourceType);
        intent.putExtra("region_name", name);
        intent.putExtra("target_activity", cls);
        intent.putExtra("DEVICE", item);
        startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Turns load results into UI changes on the thread this handler was created on.
     */
    class ViewHandler extends Handler {
        /**
         * Message codes 0 to 3, sent with sendEmptyMessage from loadCities.
         */
        public static final int SUCCESS = 0;
        public static final int SUCCESS_NODATA = SUCCESS + 1;
        public static final int FAILURE = SUCCESS + 2;
        public static final int ERROR = SUCCESS + 3;

        /**
         * Overrides dispatchMessage rather than handleMessage, so the switch runs after the
         * default dispatch, whose handleMessage here does nothing.
         */
        @Override
        public void dispatchMessage(Message msg) {
            // Closes the progress dialog for every message; ERROR is handled like FAILURE.
            closeProgressDialog();
            super.dispatchMessage(msg);
            switch (msg.what) {
                case ViewHandler.SUCCESS:
                    // Redraws with the showData that searchText already rebuilt, and hides the
                    // retry hint.
                    adapter.notifyDataSetChanged();
                    hintView.setVisibility(View.GONE);
                    break;
                case ViewHandler.SUCCESS_NODATA:
                    hintView.setVisibility(View.VISIBLE);
                    // The hint stays visible as a retry target, and a toast explains the empty
                    // result.
                    ToastUtils.showToast(curActivityInstance, R.string.city_load_no_data);
                    break;
                case ViewHandler.ERROR:
                case ViewHandler.FAILURE:
                    hintView.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(curActivityInstance, R.string.load_fail);
                    break;
            }
        }
    }
}
