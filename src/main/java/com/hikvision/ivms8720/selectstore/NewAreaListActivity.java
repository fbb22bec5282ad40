/*
 * Lets the user pick a region or store: it loads the province and city tree, shows it as
 * expandable groups, filters it as text is typed, and appends stores found by a name search.
 * loadCities fills sourceData, searchText rebuilds showData from it, and ViewHandler refreshes the
 * adapter, which holds the same showData list, so every change to showData must be followed by
 * notifyDataSetChanged. Clicks start StoreListActivity or the class passed in the
 * "target_activity" extra, which is forwarded unchanged. Group kinds are told apart by id -1 for
 * nationwide and a null city list for stores.
 */
package com.hikvision.ivms8720.selectstore;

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
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.StringChecker;
import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant.REGION;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.selectstore.bean.CitysJsonBean;
import com.hikvision.ivms8720.selectstore.bean.CitysJsonBean.Province;
import com.hikvision.ivms8720.selectstore.bean.JsonStoreByName;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewAreaListActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
    ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
    ExpandableListView.OnGroupExpandListener {

  private final String TAG = "NewAreaListActivity";
  private View mSearchBtn;
  private EditText searchEdit = null;
  private TextView hintView = null;
  private ExpandableListView mListView = null;
  private NewAreaListAdapter adapter = null;
  /**
   * Created during field initialisation, so it is bound to the main thread's Looper and network
   * callbacks update views there through messages.
   */
  private Handler mHandler = new ViewHandler();
  /**
   * Unfiltered province list from the last successful load; searchText reads it but never changes
   * it.
   */
  private List<Province> sourceData = new ArrayList<Province>();
  /**
   * Rows shown by the adapter: an optional nationwide group (id -1, empty city list), province
   * groups, and store groups whose city list is null.
   */
  private List<Province> showData = new ArrayList<Province>();
  private AlertDialog microphoneDialog = null;
  private StoreChartBusiness mBiz = StoreChartBusiness.getInstance();

  /**
   * Collects the store nodes from name-search replies; it is cleared before each new search.
   */
  private List<SubResourceNodeBean> mStoreList = new ArrayList<SubResourceNodeBean>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.estore_activity_new_area_list);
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
    hintView.setOnClickListener(this);
    mListView.setOnGroupClickListener(this);
    mListView.setOnGroupExpandListener(this);
    mListView.setOnChildClickListener(this);
    // The adapter keeps this same list object, so showData must only be cleared and refilled,
    // never reassigned.
    adapter = new NewAreaListAdapter(this, showData);
    mListView.setAdapter(adapter);
  }

  private void initData() {
    loadCities();
  }

  private void loadCities() {
    openProgressDialog();
    StoreChartBusiness.getInstance().getAllCitySubResourceInfo(1000000, 1, new NetCallBack(this) {
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString,
          Throwable throwable) {
        mHandler.sendEmptyMessage(ViewHandler.ERROR);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        
        Logger.info(TAG, "getAllCitySubResourceInfo onSuccess response--->" + responseString);
        try {
          // A reply that fails to parse, or an empty one that yields null, makes getStatus throw,
          // and the catch below reports it as FAILURE.
          CitysJsonBean citysBean = new Gson().fromJson(responseString, CitysJsonBean.class);
          // 200 with a non-empty list fills the list, 201 means no cities, 206 is ignored and
          // leaves the screen as is, and any other status is treated as an error, which shows the
          // retry hint with a load-failure toast.
          switch (citysBean.getStatus()) {
            case 200:
              List<Province> citysList = citysBean.getParams();
              if (citysList == null || citysList.isEmpty()) {
                mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);
              } else {
                // sourceData is replaced only when the reply holds at least one province, so an
                // empty reply keeps the previous list.
                sourceData.clear();
                sourceData.addAll(citysList);
                String str = "";
                // Rebuilds showData as if the search box were empty, whatever text it currently
                // holds.
                searchText(str);
                mHandler.sendEmptyMessage(ViewHandler.SUCCESS);
              }
              break;
            case 201:
              // 没有城市
              mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);
              break;
            case 206:
              break;
            default:
              mHandler.sendEmptyMessage(ViewHandler.ERROR);
              break;
          }

        } catch (Exception e) {
          mHandler.sendEmptyMessage(ViewHandler.FAILURE);
          Logger.error(TAG, "getAllCitySubResourceInfo ==>> 解析数据出错==》》" + e.getMessage());
        }
      }
    });
  }

  /**
   * Each message first closes the progress dialog, then runs the base dispatch, then applies the
   * view changes below, so every outcome ends the loading state.
   */
  class ViewHandler extends Handler {

    public static final int SUCCESS = 0;
    public static final int SUCCESS_NODATA = 1;
    public static final int FAILURE = 2;
    public static final int ERROR = 3;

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
          // The visible hint doubles as a retry button: tapping it calls loadCities again.
          hintView.setVisibility(View.VISIBLE);
          ToastUtils.show(NewAreaListActivity.this, R.string.city_load_no_data);
          break;
        case FAILURE:
        case ERROR:
          hintView.setVisibility(View.VISIBLE);
          ToastUtils.show(NewAreaListActivity.this, R.string.load_fail);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Rebuilds showData from sourceData in one of two modes, and leaves it untouched when sourceData
   * is empty or when the trimmed text is neither empty nor all Chinese, e.g. "abc".
   */
  private void searchText(String str) {
    String searchTxt = str.trim();
    if (sourceData.isEmpty()) {
      return;
    }
    if (TextUtils.isEmpty(searchTxt)) {// 搜索词为空
      showData.clear();
      
      // The nationwide group uses id -1 and an empty, non-null city list, so onGroupClick opens
      // the nationwide list and its store check never matches this group.
      Province first = new Province();
      SubResourceNodeBean nation = new SubResourceNodeBean();
      nation.setId(-1);
      nation.setName(getString(R.string.nationwide));
      first.setProvince(nation);
      first.setCities(new ArrayList<SubResourceNodeBean>());
      showData.add(first);
      // Provinces with no cities are skipped, both here and in province-name matches.
      for (int i = 0; i < sourceData.size(); i++) {
        List<SubResourceNodeBean> citys = sourceData.get(i).getCities();
        if (citys == null || citys.isEmpty()) {
          continue;
        }
        SubResourceNodeBean newCity = new SubResourceNodeBean();
        newCity.setId(-1);
        String provinceName = sourceData.get(i).getProvince().getName();
        // The first child gets id -1 and a name made of 全 plus the last character of the province
        // name, e.g. 浙江省 gives 全省; onChildClick treats id -1 as the whole province.
        newCity.setName("全" + provinceName.substring(provinceName.length() - 1));
        List<SubResourceNodeBean> list = new ArrayList<SubResourceNodeBean>();
        list.add(newCity);
        list.addAll(citys);
        Province bean = new Province();
        bean.setProvince(sourceData.get(i).getProvince());
        bean.setCities(list);
        showData.add(bean);
      }
    } else if (StringChecker.isAllChinese(searchTxt)) {// 中文搜索
      showData.clear();
      for (int i = 0; i < sourceData.size(); i++) {
        // A matching province name shows that province with all its cities and the whole-province
        // entry; otherwise only cities whose names contain the text are kept.
        if (sourceData.get(i).getProvince().getName().contains(searchTxt)) {// 省搜索
          List<SubResourceNodeBean> citys = sourceData.get(i).getCities();
          if (citys == null || citys.isEmpty()) {
            continue;
          }
          SubResourceNodeBean newCity = new SubResourceNodeBean();
          newCity.setId(-1);
          String provinceName = sourceData.get(i).getProvince().getName();
          newCity.setName("全" + provinceName.substring(provinceName.length() - 1));
          List<SubResourceNodeBean> list = new ArrayList<SubResourceNodeBean>();
          list.add(newCity);
          list.addAll(citys);
          Province bean = new Province();
          bean.setProvince(sourceData.get(i).getProvince());
          bean.setCities(list);
          showData.add(bean);
        } else {// 城市搜索
          List<SubResourceNodeBean> citys = sourceData.get(i).getCities();
          if (citys == null || citys.isEmpty()) {
            continue;
          }
          // Filtered groups get no id -1 entry, so every child click here picks a single city; the
          // province is added only if at least one city matched, e.g. text 杭 keeps only the cities
          // whose names contain 杭.
          List<SubResourceNodeBean> filteredCitys = new ArrayList<SubResourceNodeBean>();
          for (int j = 0; j < citys.size(); j++) {
            if (citys.get(j).getName().contains(searchTxt)) {
              filteredCitys.add(citys.get(j));
            }
          }
          if (!filteredCitys.isEmpty()) {
            Province bean = new Province();
            bean.setProvince(sourceData.get(i).getProvince());
            bean.setCities(filteredCitys);
            showData.add(bean);
          }
        }
      }
    }
  }

  /**
   * Back finishes the screen, the hint reloads the city list, and the search icon opens voice
   * search.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.iv_search:
        gotoSoundSearch();
        break;
      case R.id.tv_hint:
        loadCities();
        break;
      case R.id.title_back:
        finish();
        break;
    }
  }

  /**
   * Voice search always starts at nationwide scope (id -1) and forwards the target activity from
   * this activity's own intent.
   */
  private void gotoSoundSearch() {
    Intent mIntent = new Intent(this, SoundSearchActivity.class);
    mIntent.putExtra("region_resource_id", -1);
    mIntent.putExtra("region_type", REGION.NATION);
    mIntent.putExtra("region_name", "全国");
    mIntent.putExtra("target_activity", (Class<?>) getIntent().getSerializableExtra("target_activity"));
    closeMicrophoneDialog();
    startActivity(mIntent);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * When the text is neither empty nor all Chinese, searchText leaves showData as it was, so only
   * the store groups are removed and then replaced.
   */
  @Override
  public void afterTextChanged(Editable s) {
    // 先过滤省和城市名，再按名称搜索展馆
    searchText(s.toString());
    // Store groups from an earlier name search are dropped before the new search appends its own.
    for (int i = showData.size() - 1; i >= 0; i--) {
      // Walking backwards means each remove(i) shifts only entries that were already checked.
      if (showData.get(i).getCities() == null) {
        showData.remove(i);
      }
    }
    adapter.notifyDataSetChanged();
    // Every group is collapsed because a position may now refer to a different row.
    for (int i = 0; i < showData.size(); i++) {
      mListView.collapseGroup(i);
    }
    
    String str = s.toString();
    // This checks the raw text, so whitespace alone still sends a store search even though
    // searchText trims it.
    if(str.length() > 0) {
      mStoreList.clear();
      loadWebData(str);
    }
  }

  private void openProgressDialog() {
  }

  /**
   * Results are appended to showData with each store as a group with a null city list, which
   * onGroupClick treats as a store. A reply to an older query, after newer text has been typed,
   * is ignored.
   */
  private void loadWebData(final String key) {
    // A non-200 status or an empty node list leaves showData unchanged; store groups from the
    // previous search were already removed by afterTextChanged.
    mBiz.getStoreByNameNotPage(key, 
        new NetCallBackJson(this, false) {
      @Override
      public void onSuccess(int i, Header[] headers, String responseString) {
        super.onSuccess(i, headers, responseString);
        // The isFinishing check stops updates to a screen that is closing.
        if (!isFinishing() && key.equals(searchEdit.getText().toString())) {
          try {
            JsonStoreByName jsonStore = new Gson().fromJson(responseString, JsonStoreByName.class);
            if (jsonStore.getStatus() == 200) {
              if (jsonStore.getParams() == null || jsonStore.getParams().getNodeList() == null
                  || jsonStore.getParams().getNodeList().isEmpty()) {
                
              } else {// 有展馆
                // Store groups go to the end of showData, after any region groups that searchText
                // produced.
                mStoreList.addAll(jsonStore.getParams().getNodeList());

                // Iterates only this reply's node list, so stores from other replies are not added
                // again.
                for(SubResourceNodeBean ctrlCenter : jsonStore.getParams().getNodeList()) {
                  Province province = new Province();
                  province.setProvince(ctrlCenter);
                  showData.add(province);
                }
                adapter.notifyDataSetChanged();
              }
            }
          } catch (Exception e) {
            // A reply that fails to parse still refreshes the list, which then shows only the
            // region groups.
            adapter.notifyDataSetChanged();
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
      }
    });
  }

  private void closeProgressDialog() {
  }

  /**
   * The width is set to the full display width after show(), and the layout is placed on the
   * window directly; the microphone button leads to the same voice search as the search icon.
   */
  private void openMicrophoneDialog() {
    microphoneDialog = new AlertDialog.Builder(this, R.style.sound_search_dialog).create();
    microphoneDialog.show();
    microphoneDialog.setCancelable(true);
    microphoneDialog.setCanceledOnTouchOutside(true);
    Window w = microphoneDialog.getWindow();
    Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽度
    android.view.WindowManager.LayoutParams p = w.getAttributes(); //获取对话框当前的参数值
    p.width = d.getWidth(); //宽度设置为全屏
    microphoneDialog.getWindow().setAttributes(p);
    w.setContentView(R.layout.dialog_sound_search);
    View microphoneBtn = w.findViewById(R.id.microphone_btn);
    View closeBtn = w.findViewById(R.id.microphone_close);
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
   * Does nothing when the dialog was never created, so gotoSoundSearch can call it at any time.
   */
  private void closeMicrophoneDialog() {
    if (microphoneDialog != null) {
      microphoneDialog.dismiss();
    }
  }

  /**
   * Hides the keyboard, then acts by group kind: id -1 opens the nationwide store list, a null
   * city list marks a store and opens the target activity with store_id and store_name, and a
   * province does nothing more.
   */
  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    PointMath.hideSoftInput(this);
    SubResourceNodeBean sub = showData.get(groupPosition).getProvince();
    if (-1 == sub.getId()) {// 全国
      Intent mIntent = new Intent(this, StoreListActivity.class);
      mIntent.putExtra("region_resource_id", sub.getId());
      mIntent.putExtra("region_type", REGION.NATION);
      mIntent.putExtra("region_name", "全国");
      mIntent.putExtra("target_activity", (Class<?>) getIntent().getSerializableExtra("target_activity"));
      startActivity(mIntent);
    } else {
      if (showData.get(groupPosition).getCities() == null) {
        SubResourceNodeBean store = showData.get(groupPosition).getProvince();
        Class<?> cls = (Class<?>) getIntent().getSerializableExtra("target_activity");
        Intent intent = new Intent(this, cls);
        // Both branches send the same store name and id; only region_type depends on the
        // complex-building flag.
        if (Config.getIns().isComplexBuilding()) {
          // 综合体：区域类型为CENTER
          intent.putExtra("region_type", REGION.CENTER);
          intent.putExtra("store_name", store.getName());
          intent.putExtra("store_id", store.getId());
        } else {
          // 否则区域类型为STORE
          intent.putExtra("region_type", REGION.STORE);
          intent.putExtra("store_name", store.getName());
          intent.putExtra("store_id", store.getId());
        }
        intent.putExtra("select_store", true);
        startActivity(intent);
      }
    }

    return false; // 自动化实现expand或collapse
  }

  /**
   * Collapses every other group so that at most one province stays open.
   */
  @Override
  public void onGroupExpand(int groupPosition) {
    for (int i = 0; i < showData.size(); i++) {
      if (i != groupPosition) {
        mListView.collapseGroup(i);
      }
    }
  }

  /**
   * Child id -1 is the whole-province entry, so it sends the province id and name with PROVINCE
   * scope; any other child sends its own id and name with CITY scope. Returning true consumes the
   * click.
   */
  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
      int childPosition, long id) {
    Intent mIntent = new Intent(this, StoreListActivity.class);
    int provinceId = showData.get(groupPosition).getProvince().getId();
    int cityId = showData.get(groupPosition).getCities().get(childPosition).getId();
    int resourceId = -1;
    REGION regionType = null;
    String regionName = null;
    if (-1 == cityId) {// 全省
      resourceId = provinceId;
      regionType = REGION.PROVINCE;
      regionName = showData.get(groupPosition).getProvince().getName();
    } else {
      resourceId = cityId;
      regionType = REGION.CITY;
      regionName = showData.get(groupPosition).getCities().get(childPosition).getName();
    }
    Class<?> cls = (Class<?>) getIntent().getSerializableExtra("target_activity");
    mIntent.putExtra("region_resource_id", resourceId);
    mIntent.putExtra("region_type", regionType);
    mIntent.putExtra("region_name", regionName);
    mIntent.putExtra("target_activity", cls);
    startActivity(mIntent);

    return true;
  }
}
