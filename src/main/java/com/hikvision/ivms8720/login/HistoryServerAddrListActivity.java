/*
 * Shows the saved server addresses from Config in a list and returns the tapped one to the
 * activity that started it. onCreate sets the layout, sets up a title bar with a back button and a
 * hidden operation view, and then fills the list through a SimpleAdapter. Tapping a row sends back
 * its address under EXT_ADDR with RESULT_OK. The back button finishes without setting a result.
 */
package com.hikvision.ivms8720.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryServerAddrListActivity extends BaseActivity {
	/**
	 * Result-intent key under which the chosen address is returned.
	 */
	public static final String EXT_ADDR = "ext_addr";
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_addrs_list_activity);
		// Must be looked up before showServerAddrView, which hides the list or sets its adapter.
		mListView = (ListView) findViewById(R.id.list_view);
		initTitleView();
		showServerAddrView();
	}
	private void initTitleView() {
		// mTitle and mBack are not declared in this class and are assigned from the title layout.
		mTitle = (TextView) findViewById(R.id.title_title);
		mTitle.setText(R.string.server_history);
		mBack = findViewById(R.id.title_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View operationView = findViewById(R.id.title_operation);
		operationView.setVisibility(View.GONE);
	}
	private void showServerAddrView() {
		String[] addrs = Config.getIns().getServerAddrs();
		// A null array hides the list, while an empty array leaves an empty visible list.
		if(addrs == null) {
			mListView.setVisibility(View.GONE);
		} else {
			List<Map<String, Object>> lstData = new ArrayList<Map<String,Object>>();
			Map<String, Object> itemMap = null;
			String addr = "";
			for(int i=0,j=addrs.length; i<j; i++) {
				itemMap = new HashMap<String, Object>();
				addr = addrs[i];
				// Empty entries are skipped, so list positions can differ from array indexes. For
				// example, {"a", "", "b"} gives two rows, and row 1 is "b".
				if(StringUtil2.isNotEmpty(addr)) {
					itemMap.put("itemText", addr);
					lstData.add(itemMap);
				}
			}
			SimpleAdapter adapter = new SimpleAdapter(this, 
					lstData, 
					R.layout.server_addrs_list_item, 
					new String[]{"itemText"}, 
					new int[]{R.id.tv_server_addr});
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The address is read from the tapped row's text, not from addrs[position],
					// because skipped entries shift the positions.
					TextView serverTV = (TextView) view.findViewById(R.id.tv_server_addr);
					// The launching intent is reused as the result, so any extras it already
					// carried are returned along with EXT_ADDR.
					Intent intent = getIntent();
					intent.putExtra(EXT_ADDR, serverTV.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
		}
	}
}
