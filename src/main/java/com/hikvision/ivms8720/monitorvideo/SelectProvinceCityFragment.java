/*
 * Shows a two-level expandable list of provinces and their cities, and lets the user pick a city,
 * a whole province or the whole nation to browse its stores. The data is loaded once into newData
 * and rebuilt into areaData, which is the list the adapter draws. Typing in the search box filters
 * areaData by province or city name through searchText. It also starts a network store search
 * whose hits are appended to areaData as childless groups, with each StoreBean kept in hashMap by
 * pid. A selection gathers stores and posts them as a Bundle on the default EventBus, or opens the
 * live view for a searched store. Results of the city load reach the views through ViewHandler
 * messages.
 */
package com.hikvision.ivms8720.monitorvideo;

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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.base.BaseFragment;
import com.framework.base.ResultCallback;
import com.framework.base.ToastUtils;
import com.framework.utils.PointMath;
import com.framework.utils.StringChecker;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.entity.CityBean;
import com.hikvision.ivms8720.common.entity.ProvinceBean;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.monitorvideo.bean.SoundSearchBean;
import com.hikvision.ivms8720.monitorvideo.bean.VideoVisitBean;
import com.hikvision.ivms8720.monitorvideo.business.VideoVisitBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * 选择省市界面
 */
public class SelectProvinceCityFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Built in initView over the areaData list object itself, so every clear or add on areaData
     * shows only after notifyDataSetChanged.
     */
    private ProvinceCityListAdapter adapter;
    private TextView hintView;
    private ExpandableListView mListView;
    /**
     * Created together with the fragment, so its messages run on that thread's looper; loadCities
     * callbacks post SUCCESS, SUCCESS_NODATA or ERROR here instead of touching views.
     */
    private Handler mHandler = new ViewHandler();
    /**
     * Assigned only by openMicrophoneDialog; gotoSoundSearch dismisses it when it exists.
     */
    private AlertDialog microphoneDialog;

    /**
     * 视频调阅列表返回的 数据集合
     */
    private List<VideoVisitBean.ProvincesBean> newData = new ArrayList<>();
    /**
     * 适配器处理的 数据集合
     */
    private List<VideoVisitBean.ProvincesBean> areaData = new ArrayList<>();
    /**
     * 搜索门店
     */
    private List<StoreBean> mStoreList = new ArrayList<StoreBean>();
    /**
     * 网络搜索到的门店，按 pid 索引
     */
    private HashMap<String, StoreBean> hashMap = new HashMap<String, StoreBean>();
    /**
     * 当前搜索的门店名称
     */
    private String mSearchName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_provinces;
    }

    @Override
    protected void initData() {
        // The request is asynchronous; its result reaches the adapter through searchText and a
        // ViewHandler message.
        loadCities();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        EditText etStoreName = (EditText) view.findViewById(R.id.et_search_info);
        ImageView ivMicphone = (ImageView) view.findViewById(R.id.iv_search);
        mListView = (ExpandableListView) view.findViewById(R.id.expandable_list);
        hintView = (TextView) view.findViewById(R.id.tv_hint);

        etStoreName.addTextChangedListener(new MyTextWatcher());
        ivMicphone.setOnClickListener(this);
        hintView.setOnClickListener(this);
        mListView.setOnGroupClickListener(this);
        mListView.setOnGroupExpandListener(this);
        mListView.setOnChildClickListener(this);

        // The adapter holds this same areaData instance, which is why the rest of the class edits
        // the list in place instead of assigning a new one.
        adapter = new ProvinceCityListAdapter(getActivity(), areaData);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_search:///开启搜索
                gotoSoundSearch();
                break;
            // The hint is made visible only by the no-data and error branches of ViewHandler, so
            // tapping it retries the load.
            case R.id.tv_hint:///重新获取数据
                loadCities();
                break;
            default:
                break;
        }
    }

    /**
     * 开启语音搜索门店对话框
     */
    private void openMicrophoneDialog() {
        microphoneDialog = new AlertDialog.Builder(getActivity(), R.style.sound_search_dialog).create();
        microphoneDialog.show();
        microphoneDialog.setCancelable(true);
        microphoneDialog.setCanceledOnTouchOutside(true);

        // After show(), the dialog window is stretched to the display width and its content is
        // replaced with the sound search layout. Its microphone button reuses gotoSoundSearch,
        // which also dismisses this dialog.
        Window window = microphoneDialog.getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        android.view.WindowManager.LayoutParams param = window.getAttributes();
        param.width = display.getWidth();
        microphoneDialog.getWindow().setAttributes(param);
        window.setContentView(R.layout.dialog_sound_search);

        View microphoneBtn = window.findViewById(R.id.microphone_btn);
        View closeBtn = window.findViewById(R.id.microphone_close);
        microphoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSoundSearch();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                microphoneDialog.dismiss();
            }
        });
    }

    /**
     * 跳转到全国范围的门店搜索界面
     */
    private void gotoSoundSearch() {
        Intent intent = new Intent(getActivity(),
                SoundSearchStoreActivity.class);

        // The host activity's "target_activity" extra is forwarded unchanged so the search screen
        // can open the same destination; the region is fixed to nationwide with id -1.
        Class targetActivity = (Class) getActivity().getIntent().getSerializableExtra("target_activity");

        intent.putExtra("region_resource_id", -1);
        intent.putExtra("region_type", CommonConstant.REGION.NATION);
        intent.putExtra("region_name", "全国");

        intent.putExtra("target_activity", targetActivity);
        startActivity(intent);

        // The dialog exists only if openMicrophoneDialog has run, hence the null check.
        if (microphoneDialog != null) {
            microphoneDialog.dismiss();
        }
    }


    /**
     * 加载所有的省及其市数据资源
     */
    private void loadCities() {
        // Status 200 with a non-empty list copies it into newData, rebuilds areaData with an empty
        // query (whatever is typed in the box), then posts SUCCESS to refresh. A 200 with an empty
        // list, or a 201, posts SUCCESS_NODATA. A 206 posts nothing, so the view stays as it is.
        // Any other status, or a failed call, posts ERROR.
        VideoVisitBusiness.getInstance().getAllCitySubResourceInfo(getActivity(), 1000000, 1, new ResultCallback<VideoVisitBean>() {
            @Override
            public void onSuccess(VideoVisitBean videoVisitBean) {
                switch (videoVisitBean.getStatus()) {
                    case 200:

                        List<VideoVisitBean.ProvincesBean> data = videoVisitBean.getParams();
                        if (data == null || data.isEmpty()) {
                            mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);
                            break;
                        }
                        newData.clear();
                        newData.addAll(data);
                        searchText("");//一开始要初始化,并通知刷新数据刷新界面
                        mHandler.sendEmptyMessage(ViewHandler.SUCCESS);
                        break;
                    case 201:
                        mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);
                        break;
                    case 206:
                        break;
                    default:
                        // ViewHandler handles ERROR like FAILURE and shows the retry hint.
                        mHandler.sendEmptyMessage(ViewHandler.ERROR);
                        break;
                }
            }

            @Override
            public void onFailure(CommonConstant.NetCallbackState state) {
                mHandler.sendEmptyMessage(ViewHandler.ERROR);
            }
        });

    }

    /**
     * 初始化容器适配器容器
     */
    private void initAreaData() {
        // Produces a nationwide group with id -1 and no cities, followed by one group per province
        // that has cities. Provinces with a null or empty city list are dropped.
        areaData.clear();
        ProvinceBean province = new ProvinceBean();/////全国
        province.setId(-1);
        province.setName(getString(R.string.nationwide));
        VideoVisitBean.ProvincesBean videoVisitProvince = new VideoVisitBean.ProvincesBean();
        videoVisitProvince.setProvince(province);
        areaData.add(videoVisitProvince);

        int count = newData.size();
        for (int i = 0; i < count; i++) {

            List<VideoVisitBean.ProvincesBean.CitiesBean> cities = newData.get(i).getCities();
            if (cities == null || cities.isEmpty()) {
                continue;
            } else {
                CityBean city = new CityBean();
                city.setId(-1);////全 XX省
                String name = newData.get(i).getProvince().getName();
                // Each kept province gets a synthetic first child with id -1, named "全" plus the
                // last character of the province name. For example, a province named "浙江省" gives
                // the row "全省". This needs a non-empty province name, since substring(length - 1)
                // needs at least one character.
                city.setName("全" + name.substring(name.length() - 1));

                VideoVisitBean.ProvincesBean.CitiesBean videoVisitCity = new VideoVisitBean.ProvincesBean.CitiesBean();
                videoVisitCity.setCity(city);

                List<VideoVisitBean.ProvincesBean.CitiesBean> cityList = new ArrayList<>();
                cityList.add(videoVisitCity);
                // The synthetic row goes first, but onChildClick recognises it by its id of -1
                // rather than by its position.
                cityList.addAll(cities);

                VideoVisitBean.ProvincesBean videoVisitBean = new VideoVisitBean.ProvincesBean();
                videoVisitBean.setProvince(newData.get(i).getProvince());
                videoVisitBean.setCities(cityList);

                areaData.add(videoVisitBean);
            }
        }
    }

    /**
     * 按省名或市名模糊匹配，生成适配器数据
     */

    private void searchText(String cityName) {

        // Trimming first means a query of only spaces behaves like an empty one.
        cityName = cityName.trim();
        if (!newData.isEmpty()) {
            // An empty or non-Chinese query rebuilds the full list here. An empty string also counts as all
            // Chinese when the check below accepts it, in which case the filter then runs on ""
            // and replaces this result.
            if (TextUtils.isEmpty(cityName) || !StringChecker.isAllChinese(cityName)) {
                initAreaData();
            }

            // Queries that are not all Chinese keep the full list rebuilt above.
            if (StringChecker.isAllChinese(cityName)) {///是汉字
                // This branch does not add the nationwide group, so a filtered list starts
                // directly with the matching provinces.
                areaData.clear();

                for (int i = 0; i < newData.size(); i++) {
                    // When the province name contains the query, the whole province is kept, with
                    // the same synthetic "全" row that initAreaData builds.
                    if (newData.get(i).getProvince().getName().contains(cityName)) {
                        ///省名匹配，保留该省全部市

                        List<VideoVisitBean.ProvincesBean.CitiesBean> cities = newData.get(i).getCities();
                        if (cities == null || cities.isEmpty()) {
                            continue;
                        }

                        CityBean city = new CityBean();
                        city.setId(-1);////全 XX省
                        String name = newData.get(i).getProvince().getName();
                        city.setName("全" + name.substring(name.length() - 1));

                        VideoVisitBean.ProvincesBean.CitiesBean videoVisitCity = new VideoVisitBean.ProvincesBean.CitiesBean();
                        videoVisitCity.setCity(city);

                        List<VideoVisitBean.ProvincesBean.CitiesBean> cityList = new ArrayList<>();
                        cityList.add(videoVisitCity);
                        cityList.addAll(cities);

                        VideoVisitBean.ProvincesBean videoVisitBean = new VideoVisitBean.ProvincesBean();
                        videoVisitBean.setProvince(newData.get(i).getProvince());
                        videoVisitBean.setCities(cityList);

                        areaData.add(videoVisitBean);

                    } else {///只按市搜索
                        // Otherwise only the cities whose names contain the query are kept, with
                        // no synthetic row, and a province with no matching city is left out. For
                        // example, the query "杭" on a province with cities "杭州市" and "宁波市" yields
                        // one group holding only 杭州市.
                        List<VideoVisitBean.ProvincesBean.CitiesBean> cities = newData.get(i).getCities();
                        if (cities == null || cities.isEmpty()) {
                            continue;
                        }
                        List<VideoVisitBean.ProvincesBean.CitiesBean> tempCities = new ArrayList<>();
                        int count = cities.size();
                        for (int j = 0; j < count; j++) {
                            if (cities.get(j).getCity().getName().contains(cityName)) {
                                tempCities.add(cities.get(j));
                            }
                        }

                        if (!tempCities.isEmpty()) {
                            VideoVisitBean.ProvincesBean data = new VideoVisitBean.ProvincesBean();
                            data.setProvince(newData.get(i).getProvince());
                            data.setCities(tempCities);
                            areaData.add(data);
                        }

                    }
                }
            }
        }
    }

    /**
     * 按门店名称进行网络搜索
     */

    private void loadWebStore(final String name) {

        // Each hit is appended to the already filtered areaData as a group whose ProvinceBean
        // carries the store's name and pid but no cities. onGroupClick tells these groups apart by
        // their null city list.
        VideoVisitBusiness.getInstance().getStoreByName(name, new NetCallBackJson(getActivity(), false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String results) {
                super.onSuccess(statusCode, headers, results);
                // A response for a query other than the latest mSearchName is dropped, so a slow
                // reply to older text cannot add rows to the current list.
                if (!name.equals(mSearchName)) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    SoundSearchBean bean = gson.fromJson(results, SoundSearchBean.class);
                    if (bean.getStatus() == 200 && bean.getParams() != null && bean.getParams().size() > 0) {
                        mStoreList.addAll(bean.getParams());
                        // This loop walks only the new results, so stores are not added twice.
                        for (StoreBean storeBean : bean.getParams()) {
                            VideoVisitBean.ProvincesBean pro = new VideoVisitBean.ProvincesBean();
                            ProvinceBean provinceBean = new ProvinceBean();
                            provinceBean.setName(storeBean.getName());
                            provinceBean.setPid(storeBean.getPid());

                            pro.setProvince(provinceBean);
                            // Stores are looked up by pid when their group is clicked. If two
                            // stores share a pid, the later one replaces the earlier in the map.
                            hashMap.put(storeBean.getPid(), storeBean);
                            areaData.add(pro);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse failure still refreshes the list, so the local filter result stays
                    // on screen.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                super.onFailure(statusCode, headers, responseString, error);
            }
        });
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Both branches return false, so the list still expands or collapses the group in its
        // default way.
        PointMath.hideKeyboard(getActivity());

        // The nationwide group collects the stores of every city in every group currently in
        // areaData. Groups with a null city list, such as network store hits, are skipped, and so
        // are cities with a null store list.
        int provinceId = areaData.get(groupPosition).getProvince().getId();
        if (provinceId == -1) {//事先添加的‘全国’
            ArrayList<StoreBean> storeList = new ArrayList<>();
            for (VideoVisitBean.ProvincesBean tempProvince : areaData) {
                if (tempProvince.getCities() == null) {
                    continue;
                }
                for (VideoVisitBean.ProvincesBean.CitiesBean tempCitiesBean : tempProvince.getCities()) {
                    if (tempCitiesBean.getStores() != null) {
                        storeList.addAll(tempCitiesBean.getStores());
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("video_visit_stores", storeList);
            EventBus.getDefault().post(bundle);

        } else {
            // A group with a null city list is a network store hit; its StoreBean is fetched from
            // hashMap by pid and sent to the live view.
            if (areaData.get(groupPosition).getCities() == null) {//网络搜索到的门店
                String pid = areaData.get(groupPosition).getProvince().getPid();
                Intent intent = new Intent(getActivity(), MonitorLiveActivity.class);
                intent.putExtra("select_store_entity", hashMap.get(pid));
                startActivity(intent);
                return false;
            }
        }

        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapsing every other group keeps at most one province expanded at a time.
        int count = areaData.size();
        for (int i = 0; i < count; i++) {
            if (i != groupPosition) {
                mListView.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // A child with id -1 is the synthetic "全" row, which gathers the stores of every city in
        // that group. Any other child passes its own city's store list. The Bundle goes to the
        // EventBus subscriber in SelectStoreActivity, and returning true marks the click as
        // handled.
        int cityId = areaData.get(groupPosition).getCities().get(childPosition).getCity().getId();
        ArrayList<StoreBean> storeList = new ArrayList<>();
        if (-1 == cityId) {
            for (VideoVisitBean.ProvincesBean.CitiesBean tempCity : areaData.get(groupPosition).getCities()) {
                if (tempCity.getStores() != null) {
                    storeList.addAll(tempCity.getStores());
                }
            }
        } else {
            storeList = areaData.get(groupPosition).getCities().get(childPosition).getStores();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("video_visit_stores", storeList);
        EventBus.getDefault().post(bundle);

        return true;
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The local filter runs first and the adapter is refreshed. All groups are then
            // collapsed, because the group positions have changed and an expanded index would
            // point at a different province.
            String content = s.toString();
            searchText(content);

            adapter.notifyDataSetChanged();
            int count = areaData.size();
            for (int i = 0; i < count; i++) {
                mListView.collapseGroup(i);
            }

            // 网络搜索
            mSearchName = s.toString();
            // mSearchName is updated before the request so that the callback for older text is
            // discarded. Empty text starts no network search and leaves mStoreList and hashMap as
            // they were.
            if (s.toString().length() > 0) {
                // The store groups of the previous search are already gone, since searchText
                // rebuilt areaData; only the stored results are cleared here.
                mStoreList.clear();
                hashMap.clear();
                loadWebStore(s.toString());
            }

        }
    }

    class ViewHandler extends Handler {

        /**
         * The message codes used with sendEmptyMessage; FAILURE and ERROR lead to the same retry
         * hint and toast.
         */
        static final int SUCCESS = 0;
        static final int SUCCESS_NODATA = 1;
        static final int FAILURE = 2;
        static final int ERROR = 3;

        @Override
        public void dispatchMessage(Message msg) {
            // Calling super first keeps normal callback and handleMessage dispatch; the switch
            // below then acts on every message that passes through.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SUCCESS://加载完成显示界面
                    adapter.notifyDataSetChanged();
                    hintView.setVisibility(View.GONE);
                    break;
                case SUCCESS_NODATA://加载完成暂无数据
                    hintView.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(getActivity(), R.string.city_load_no_data);
                    break;
                case FAILURE:
                case ERROR:
                    hintView.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(getActivity(), R.string.load_fail);
                    break;
                default:
                    break;
            }
        }
    }
}
