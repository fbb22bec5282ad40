/*
 * Lets the user pick a region (nationwide, a whole province or one city) from a two-level
 * expandable list, and returns it to the caller as an activity result. On create it requests every
 * province with its cities, copies them into sourceData, and rebuilds showData, the list the
 * adapter was built on, through searchText; typed text reruns searchText to filter. Network and
 * parse outcomes are posted as message codes to ViewHandler, which toggles the reload hint and
 * shows toasts. A group or child click writes the chosen ID and name into the launching intent and
 * finishes, while the voice-search path forwards that screen's result instead.
 */
package com.hikvision.ivms8720.chart.selectarea;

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
import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.StringChecker;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.selectstore.NewAreaListAdapter;
import com.hikvision.ivms8720.selectstore.bean.CitysJsonBean;
import com.hikvision.ivms8720.selectstore.bean.CitysJsonBean.Province;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewAreaListActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupExpandListener {


	
	/**
	 * 回传选中区域的extra键
	 */
	public static final String EXT_RESOURCEID = "ext_resourceId";
	
	private final String TAG = NewAreaListActivity.class.getSimpleName();
	
	private View mSearchBtn;		//搜索按钮
	private EditText searchEdit = null;
	private TextView hintView = null;
	private ExpandableListView mListView = null;
	private NewAreaListAdapter adapter = null;
	private Handler mHandler = new ViewHandler();
	private AlertDialog microphoneDialog;	//语音搜索对话框
	
	/**
	 * Full province list from the server; only loadCities replaces it, and searchText reads it
	 * without changing it.
	 */
	private List<Province> sourceData = new ArrayList<Province>();
	/**
	 * The adapter holds this exact list, so every rebuild must clear and refill it in place rather
	 * than assign a new list.
	 */
	private List<Province> showData = new ArrayList<Province>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.estore_ac_select_area);
		initView();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
        initBaseView();
        mRightImg.setVisibility(View.GONE);
        mTitle.setText(R.string.select_area);
        
		searchEdit = (EditText)findViewById(R.id.et_search_info);
		mSearchBtn = findViewById(R.id.iv_search);	//右侧搜索按钮
		mListView = (ExpandableListView)findViewById(R.id.expandable_list);
		hintView = (TextView)findViewById(R.id.tv_hint);

		mBack.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		mSearchBtn.setOnClickListener(this);	//语音搜索
		hintView.setOnClickListener(this);
		mListView.setOnGroupClickListener(this);
		mListView.setOnGroupExpandListener(this);
		mListView.setOnChildClickListener(this);
		adapter = new NewAreaListAdapter(NewAreaListActivity.this,showData);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 加载区域数据
	 */
	private void initData() {
		loadCities();
	}
	
	/**
     * 加载所有省份及城市数据
     */
    private void loadCities() {
    	openProgressDialog();
    	// A page size of 1000000 on page 1 asks for all provinces and cities in one response.
    	AreaBiz.getInstance().getAllCitySubResourceInfo(1000000, 1, new NetCallBack(NewAreaListActivity.this, false){
    		
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, String response) {
    			super.onSuccess(statusCode, headers, response);
    			Logger.info(TAG, "getAllCitySubResourceInfo onSuccess response--->"+response);
    			
    			try{
    				CitysJsonBean bean = new Gson().fromJson(response, CitysJsonBean.class);
    				int status = bean.getStatus();
    				
    				// Status 200 with a non-empty list fills sourceData and shows the full list;
    				// 200 with an empty list and 201 both report no data; 206 posts no message, so
    				// the hint view keeps its current state.
    				switch(status){
    				case 200:
    					List<Province> list = bean.getParams();
    					if(list == null || list.isEmpty()){
    						mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);
    					}else{
    						// Clearing first keeps a reload from the hint view from appending a
    						// second copy of every province.
    						sourceData.clear();
    						sourceData.addAll(list);
    						// An empty keyword builds the unfiltered list, with the nationwide
    						// group placed first.
    						searchText("");	//初始化显示
    						mHandler.sendEmptyMessage(ViewHandler.SUCCESS);
    					}
    					break;
    				case 201:
    					mHandler.sendEmptyMessage(ViewHandler.SUCCESS_NODATA);
    					break;
    				case 206:
    					break;
    				default:
    					// ERROR is handled like FAILURE in ViewHandler, so unknown statuses and
    					// network failures show the toast and reload hint.
    					mHandler.sendEmptyMessage(ViewHandler.ERROR);
    					break;
    				}
    			}catch(Exception e){
    				// Any exception while parsing or reading the bean is posted as FAILURE, which
    				// ViewHandler treats the same as ERROR.
    				mHandler.sendEmptyMessage(ViewHandler.FAILURE);
    				Logger.error(TAG, "getAllCitySubResourceInfo ==>> 解析数据出错==》》"+e.getMessage());
    			}
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String errorResponse, Throwable e) {
    			super.onFailure(statusCode, headers, errorResponse, e);
    			mHandler.sendEmptyMessage(ViewHandler.ERROR);
    		}
    	});
    }
	
    /**
     * 查询显示
     */
	private void searchText(String keyWord){
		// Trimming makes whitespace-only input count as empty, so it shows the whole list.
		keyWord = keyWord.trim();
		// Before data has loaded, showData is left as it is, so typing early does not change the
		// list.
		if(!sourceData.isEmpty()){
			if(TextUtils.isEmpty(keyWord)){
				//展示全部
				showData.clear();
				
				//添加【全国】
				Province province = new Province();
				SubResourceNodeBean country = new SubResourceNodeBean();
				// ID -1 marks the nationwide group; onGroupClick checks for it and returns at once
				// instead of expanding.
				country.setId(-1);
				country.setName(getString(R.string.nationwide));
				province.setProvince(country);
				province.setCities(new ArrayList<SubResourceNodeBean>());
				showData.add(province);
				
				for(int i = 0;i < sourceData.size();i++){
					List<SubResourceNodeBean> cities = sourceData.get(i).getCities();
					// Provinces without cities are skipped, so they never appear as groups.
					if(cities == null || cities.isEmpty()){
						continue;
					}
					
					//添加全省
					SubResourceNodeBean temp = new SubResourceNodeBean();
					temp.setId(-1);
					String provinceName = sourceData.get(i).getProvince().getName();
					// The extra first child, also with ID -1, is "全" plus the province name's last
					// character; for example "广东省" gives "全省". onChildClick maps this entry back
					// to the province's own ID.
					temp.setName("全"+provinceName.substring(provinceName.length() -1));
					// A new list is built so that prepending the whole-province entry leaves the
					// city list in sourceData unchanged.
					List<SubResourceNodeBean> list = new ArrayList<SubResourceNodeBean>();
					list.add(temp);
					list.addAll(cities);
					Province p = new Province();
					p.setProvince(sourceData.get(i).getProvince());
					p.setCities(list);
					showData.add(p);
				}
			}else{
				//筛选
				if(StringChecker.isAllChinese(keyWord)){
					//汉字搜索
					showData.clear();
					for(int i = 0;i < sourceData.size();i++){
						// A province-name match keeps the whole province with its whole-province
						// entry; otherwise only the matching cities are kept, with no ID -1 child.
						if(sourceData.get(i).getProvince().getName().contains(keyWord)){
							//省份符合，当前省份全部添加
							List<SubResourceNodeBean> cities = sourceData.get(i).getCities();
							if(cities == null || cities.isEmpty()){
								continue;
							}
							
							//添加全省
							SubResourceNodeBean temp = new SubResourceNodeBean();
							temp.setId(-1);
							String provinceName = sourceData.get(i).getProvince().getName();
							temp.setName("全"+provinceName.substring(provinceName.length() -1));
							List<SubResourceNodeBean> list = new ArrayList<SubResourceNodeBean>();
							list.add(temp);
							list.addAll(cities);
							
							Province p = new Province();
							p.setProvince(sourceData.get(i).getProvince());
							p.setCities(list);
							showData.add(p);
						}else{
							//遍历城市分类
							List<SubResourceNodeBean> cities = sourceData.get(i).getCities();
							if(cities == null || cities.isEmpty()){
								continue;
							}
							
							List<SubResourceNodeBean> list = new ArrayList<SubResourceNodeBean>();
							for(int k = 0;k < cities.size();k++){
								// Plain substring match, so matching cities keep their server
								// order.
								if(cities.get(k).getName().contains(keyWord)){
									list.add(cities.get(k));
								}
							}
							
							if(!list.isEmpty()){
								Province p = new Province();
								p.setProvince(sourceData.get(i).getProvince());
								p.setCities(list);
								showData.add(p);
							}
						}
					}
				}else{
					//非汉字输入不做筛选
					
				}
			}
		}
	}
	
	
	//---------------按钮响应事件---------------
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.iv_search:{
			//语音搜索
			gotoSoundSearch();
		}break;
		case R.id.tv_hint:{
			//重新加载数据
			loadCities();
		}break;
		case R.id.title_back:{
			finish();
		}break;
		}
	}
	
	
	//-------------------语音搜索-----------------
	
	/**
	 * 前往语音搜索页面，用户选择区域
	 */
	private void gotoSoundSearch() {
		Intent intent = new Intent(this, SoundSearchActivity.class);
		// Voice search starts at the nationwide level with resource ID -1, and the caller's
		// target_activity extra is passed through unchanged.
		intent.putExtra("region_resource_id", -1);
		intent.putExtra("region_type", CommonConstant.REGION.NATION);
		intent.putExtra("region_name", "全国");
		intent.putExtra("target_activity", getIntent().getSerializableExtra("target_activity"));
		closeMicrophoneDialog();
		
		// Request code 5 is what onActivityResult checks to recognise this screen's reply.
		startActivityForResult(intent, 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5 && resultCode == RESULT_OK) {
			// The voice result goes back with result code 3 rather than RESULT_OK, so callers can
			// tell it apart from a list selection.
			setResult(3, data);
			finish();
		}
	}
	
	
	//-------------EditText搜索监听事件--------------------
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable e) {
		// showData must be rebuilt before notifyDataSetChanged so the adapter redraws from the new
		// contents.
		searchText(e.toString());
		adapter.notifyDataSetChanged();
		// Every group is collapsed after a rebuild, so an index that was expanded does not open a
		// different province now at that position.
		for(int i = 0;i < showData.size();i++){
			mListView.collapseGroup(i);
		}
	}
	
	
	//-----------------对话框显示相关---------------
	
	private void openProgressDialog(){
	}
	private void closeProgressDialog(){
	}
	

	/**
	 * 显示对话框：语音搜索
	 */
	private void openMicrophoneDialog() {
		// The dialog is shown first; its window is then set to the display's full width and given
		// its layout, and the buttons are looked up in that window afterwards.
		microphoneDialog = new AlertDialog.Builder(this, R.style.sound_search_dialog).create();
		microphoneDialog.show();
		microphoneDialog.setCancelable(true);
		microphoneDialog.setCanceledOnTouchOutside(true);
		Window window = microphoneDialog.getWindow();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = display.getWidth();
		microphoneDialog.getWindow().setAttributes(params);
		window.setContentView(R.layout.dialog_sound_search);

		View microphoneBtn = window.findViewById(R.id.microphone_btn);
		View microphoneClose = window.findViewById(R.id.microphone_close);

		microphoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoSoundSearch();
			}
		});

		microphoneClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				microphoneDialog.dismiss();
			}
		});
	}
	
	/**
	 * 取消对话框：语音搜索
	 */
	private void closeMicrophoneDialog() {
		if (microphoneDialog != null) {
			microphoneDialog.dismiss();
		}
	}
	
	//---------------扩展框点击事件---------------------
	
	/**
	 * 点击第一维展开子项,全国项不用展开直接跳出 
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		// The soft keyboard is hidden on any group click, before the selection is handled.
		PointMath.hideInput(this);
        
		SubResourceNodeBean resource = showData.get(groupPosition).getProvince();
		if(-1 == resource.getId()){
			//点击了“全国”
	        Intent data = getIntent();
	        // For the nationwide group the extra holds the whole node under EXT_RESOURCEID,
	        // whereas onChildClick stores a numeric ID under the same key.
	        data.putExtra(EXT_RESOURCEID, resource);
	        data.putExtra("area_name", resource.getName());
	        setResult(RESULT_OK, data);
	        finish();
		}
		// Returning false lets the list expand or collapse the group as usual; the nationwide
		// group's empty city list gives nothing to expand.
		return false;
	}
	
	/**
	 * 点击第一维折叠其他项
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapsing every other group keeps at most one province open at a time.
		for(int i = 0;i < showData.size();i++){
			if(i != groupPosition){
				mListView.collapseGroup(i);
			}
		}
	}
	
	/**
	 * 点击第二维传递数据
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		//点击城市
		SubResourceNodeBean province = showData.get(groupPosition).getProvince();
        // A child with ID -1 is the whole-province entry built in searchText, so the province's
        // own ID and name are returned for it.
        SubResourceNodeBean city = showData.get(groupPosition).getCities().get(childPosition);
        // The launching intent is reused as the result, so its extras go back to the caller along
        // with the selection.
        Intent data = getIntent();
        
        //当点击的部分为[全省]时，返回选中的省位置resourceID
        if(city.getId() == -1){
        	data.putExtra(EXT_RESOURCEID, province.getId());
        	data.putExtra("area_name", province.getName());
        }else{
        	data.putExtra(EXT_RESOURCEID, city.getId());
        	data.putExtra("area_name", city.getName());
        }
        setResult(RESULT_OK, data);
        finish();
		return false;
	}
	
	
	//---------使用Handler刷新UI---------
	
	class ViewHandler extends Handler{

		/**
		 * Codes posted by loadCities: FAILURE comes from a parse exception, and ERROR comes from
		 * an unknown status or a network failure.
		 */
		public static final int SUCCESS = 0;
		public static final int SUCCESS_NODATA = 1;
		public static final int FAILURE = 2;
		public static final int ERROR = 3;
		
		@Override
		public void dispatchMessage(Message msg) {
			// Each message first closes the progress dialog and runs the default handling, then
			// updates the views according to its code.
			closeProgressDialog();
			super.dispatchMessage(msg);
			switch(msg.what){
			case SUCCESS:
				adapter.notifyDataSetChanged();
				// On success the hint view is hidden; when shown, a tap on it calls loadCities
				// again.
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
			default:
				break;
			}
		}
	}
}
