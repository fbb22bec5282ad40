/*
 * Shows one store's assessment history: a header with the first record's score, level and color,
 * and a list of all records below it. actionStart passes the store id and name; onCreate reads
 * them, builds the views, and then requests the history through StatisticsBiz. Gson parses the
 * JSON reply into the activity's data list. refreshData then pushes that list to the header and to
 * InnerAdapter, which keeps its own copy. Tapping a row opens ArrangedHistoryActivity for that
 * record.
 */
package com.hikvision.ivms8720.visit.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.ToastUtil;
import com.framework.base.BaseActivity;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.utils.CommonUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.visit.offline.history.ArrangedHistoryActivity;
import com.hikvision.ivms8720.visit.statistics.bean.JsonSingleStores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 单点分析
 * 
 * 
 */
public class SingleStoreActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = SingleStoreActivity.class.getSimpleName();

	/**
	 * Groups the header and list views found in initView, for use by refreshData.
	 */
	private ViewHolder mHolder = new ViewHolder();
	private InnerAdapter mAdapter;
	private StatisticsBiz mBiz = StatisticsBiz.getInstance();

	private int storeID = -1; // 门店id
	private String storeName = ""; // 门店名称
	/**
	 * Records in the order the server returned them. ListView row positions index this list
	 * directly, and its first element feeds the header.
	 */
	private List<JsonSingleStores.ParamsBean> data = new ArrayList<JsonSingleStores.ParamsBean>();

	public static void actionStart(Context context, int storeId, String storeName) {
		Intent intent = new Intent(context, SingleStoreActivity.class);
		intent.putExtra("store_id", storeId);
		intent.putExtra("store_name", storeName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_store);
		Intent intent = getIntent();
		// A missing id extra leaves -1. replaceNull makes the name non-null before it becomes the
		// title.
		storeID = intent.getIntExtra("store_id", -1);
		storeName = StringUtil.replaceNull(intent.getStringExtra("store_name"));

		initView();

		// Runs after initView, because the reply writes into the views and the adapter that
		// initView sets up.
		loadHistoryTask();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initBaseView();

		mBack.setOnClickListener(this);
		mTitle.setText(storeName);
		mRightOperation.setVisibility(View.INVISIBLE);

		mHolder.score = (TextView) findViewById(R.id.score);
		mHolder.level = (TextView) findViewById(R.id.level);
		mHolder.list = (ListView) findViewById(R.id.list);
		mHolder.empty = (TextView) findViewById(R.id.empty);
		mHolder.frame = (ViewGroup) findViewById(R.id.frame);

		mAdapter = new InnerAdapter(this, data);
		mHolder.list.setAdapter(mAdapter);
		// The ListView shows the empty TextView while the adapter has no rows, including before
		// the reply arrives.
		mHolder.list.setEmptyView(mHolder.empty);
		mHolder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Reads from the activity's list, which the adapter's copy matches after
				// refreshData. The ids are converted to strings because
				// ArrangedHistoryActivity.actionStart takes strings.
				JsonSingleStores.ParamsBean bean = data.get(pos);
				String storeName = bean.getStoreName();
				String storeID = String.valueOf(bean.getStoreID());
				String resultID = String.valueOf(bean.getResultID());
				ArrangedHistoryActivity.actionStart(SingleStoreActivity.this, storeName, storeID, resultID);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			clickBackAction();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击返回
	 */
	private void clickBackAction() {
		finish();
	}

	/**
	 * 获取历史记录
	 */
	private void loadHistoryTask() {
		mBiz.getStoreHistory(String.valueOf(storeID), new NetCallBackJson(this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The parent handling runs first, before this handler parses the reply.
				super.onSuccess(statusCode, headers, responseString);
				try {
					Gson gson = new Gson();
					JsonSingleStores bean = gson.fromJson(responseString, JsonSingleStores.class);
					// Status 201 only shows the empty-data toast. Status 200 appends the returned
					// records and refreshes the views. Any other status, or a null params list
					// under 200, changes nothing in this handler.
					if (bean.getStatus() == 201) {
						ToastUtil.showShortToast(SingleStoreActivity.this, R.string.toast_empty_data);
					} else if (bean.getStatus() == 200) {
						List<JsonSingleStores.ParamsBean> params = bean.getParams();
						if (null != params) {
							data.addAll(params);
							refreshData();
						}
					}

				} catch (Exception e) {
					// Parse and view errors are caught here, so a malformed reply is logged
					// instead of escaping the callback.
					e.printStackTrace();
					Logger.error(TAG, "loadHistoryTask occure Exception, detail:" + e.getMessage());
				}
			}
		});
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// The header shows the first record. With no records it falls back to score 0, an empty
		// level and the color that CommonUtil maps from 0.
		if (!data.isEmpty()) {
			JsonSingleStores.ParamsBean bean = data.get(0);
			mHolder.score.setText(String.valueOf(bean.getScore()));
			mHolder.level.setText(StringUtil.replaceNull(bean.getLevelName()));
			int color = CommonUtil.getColorAccordingInt(this, bean.getColor());
			mHolder.frame.setBackgroundColor(color);
		} else {
			mHolder.score.setText(String.valueOf(0));
			mHolder.level.setText("");
			int color = CommonUtil.getColorAccordingInt(this, 0);
			mHolder.frame.setBackgroundColor(color);
		}
		// Copies data into the adapter, because InnerAdapter holds its own list rather than the
		// activity's.
		mAdapter.refreshData(data);
	}

	/**
	 * 视图
	 * 
	 * 
	 */
	static class ViewHolder {
		TextView score;
		TextView level;
		ListView list;
		TextView empty;
		ViewGroup frame;
	}

	/**
	 * 历史记录列表适配器
	 * 
	 * 
	 */
	static class InnerAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		/**
		 * The adapter's own copy of the records, changed only through the constructor and
		 * refreshData.
		 */
		private List<JsonSingleStores.ParamsBean> data = new ArrayList<JsonSingleStores.ParamsBean>();

		public InnerAdapter(Context context, List<JsonSingleStores.ParamsBean> collection) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			data.addAll(collection);
		}

		/**
		 * 刷新数据
		 * 
		 * @param collection
		 */
		public void refreshData(List<JsonSingleStores.ParamsBean> collection) {
			// Clearing before adding replaces the contents, so calling refreshData twice with the
			// same list does not duplicate rows.
			data.clear();
			data.addAll(collection);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates its layout and caches its child views in a tag; a recycled row
			// reuses the cached views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.single_store_item, parent, false);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.level = (TextView) convertView.findViewById(R.id.level);
				holder.split = (ImageView) convertView.findViewById(R.id.split);
				holder.seek = (SeekBar) convertView.findViewById(R.id.seek_bar);
				holder.score = (TextView) convertView.findViewById(R.id.score);
				// Disabled so the bar only displays the score and cannot be dragged.
				holder.seek.setEnabled(false);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JsonSingleStores.ParamsBean bean = data.get(pos);
			// Only the period text before the first hyphen is shown, and a period without a hyphen
			// is shown whole. If this step throws, the literal text "null" is shown.
			String period = "null";
			try {
				String temp = StringUtil.replaceNull(bean.getPeriod());
				String[] split = temp.split("-");
				period = split[0];
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.time.setText(period);
			holder.level.setText(StringUtil.replaceNull(bean.getLevelName()));
			// The first row gets a distinct divider image.
			if (pos == 0) {
				holder.split.setImageResource(R.drawable.ic_split_first);
			} else {
				holder.split.setImageResource(R.drawable.ic_split);
			}
			int score = bean.getScore();
			int totalScore = bean.getTotalScore();
			// 针对没有总分的情况，默认总分按照100来计算
			totalScore = totalScore > 0 ? totalScore : 100;
			holder.score.setText(String.valueOf(score));
			// Progress is a percentage computed in integer arithmetic: a score of 45 out of a
			// total of 50 gives 4500 / 50 = 90. When the total is 0, the default of 100 makes
			// progress equal to the score.
			holder.seek.setProgress(score * 100 / totalScore);
			// The score text uses the same color mapping that the header uses.
			int color = CommonUtil.getColorAccordingInt(context, bean.getColor());
			holder.score.setTextColor(color);
			return convertView;
		}

		/** list holder */
		class ViewHolder {
			TextView time;
			TextView level;
			ImageView split;
			SeekBar seek;
			TextView score;
		}
	}

}
