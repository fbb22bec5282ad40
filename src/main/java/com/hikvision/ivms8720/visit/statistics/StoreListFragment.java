/*
 * Shows the stores of one level as a paged pull-to-refresh list, under a header giving that
 * level's store count and percentage. newInstance packs the name, count and proportion into
 * arguments, and onCreate reads them back. onCreateView builds the header, wires the list to an
 * adapter that shares the fragment's stores list, and starts the first load. loadStoreList asks
 * StatisticsBiz for page curPage + 1; on a 200 reply it clears the list for page one or appends to
 * it, then advances curPage. Pull-down resets curPage to 0, pull-up loads the next page unless the
 * last one came back short, and tapping a row opens SingleStoreActivity for that store.
 */
package com.hikvision.ivms8720.visit.statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.utils.Logger;
import com.framework.utils.ToastUtil;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.utils.CommonUtil;
import com.hikvision.ivms8720.common.utils.NumberUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.visit.statistics.bean.JsonStoreList;
import com.hikvision.ivms8720.visit.statistics.bean.JsonStoreList.ParamsBean.StoresBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StoreListFragment extends Fragment {
    private static final String TAG = StoreListFragment.class.getSimpleName();

    private static final String LEVEL_NAME = "name";
    private static final String LEVEL_COUNT = "count";
    private static final String LEVEL_PROPORTION = "proportion";
    /**
     * These defaults stay in place when no arguments were set; count and proportion only feed the
     * header text.
     */
    private String name = "";
    private int count = 0;
    private float proportion = 0.00f;
    private TextView headView;//等级，门店数，百分比
    private PullToRefreshListView listView;
    /**
     * Counts the pages loaded so far; while it is 0, the next successful load replaces the list
     * instead of appending to it.
     */
    private int curPage = 0;
    private InnerAdapter mAdapter;
    /**
     * The adapter holds this same list object, so loadStoreList changes it in place and then calls
     * notifyDataSetChanged for the rows to update.
     */
    private List<StoresBean> stores = new ArrayList<>();
    private TextView emptyView;
    private StatisticsBiz mBiz = StatisticsBiz.getInstance();


    public static StoreListFragment newInstance(String name, int count, Float proportion) {

        StoreListFragment fragment = new StoreListFragment();
        Bundle args = new Bundle();
        args.putString(LEVEL_NAME, name);
        args.putInt(LEVEL_COUNT, count);
        // proportion is a boxed Float, so passing null throws NullPointerException when it is
        // unboxed here.
        args.putFloat(LEVEL_PROPORTION, proportion);
        fragment.setArguments(args);
        return fragment;
    }

    public StoreListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            name = StringUtil.replaceNull(getArguments().getString(LEVEL_NAME));
            count = getArguments().getInt(LEVEL_COUNT, 0);
            proportion = getArguments().getFloat(LEVEL_PROPORTION, 0.00f);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        headView = (TextView) view.findViewById(R.id.head);//等级，门店数，百分比
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        emptyView = (TextView) view.findViewById(R.id.empty);
        // proportion is treated as a percentage value: 12.5 becomes 0.125 before NumberUtil
        // formats it.
        String percent = NumberUtil.formatPercent(proportion / 100.0, 3, 1, false);
        String head = getString(R.string.store_list_head, String.valueOf(count), percent);
        headView.setText(head);

        // The empty view appears whenever the adapter has no rows, such as before the first load
        // finishes or when the level has no stores.
        listView.setEmptyView(emptyView);
        mAdapter = new InnerAdapter(getContext(), stores);
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the next successful load clear stores and request page 1.
                curPage = 0;
                loadStoreList(name);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // curPage counts pages already loaded. If fewer than curPage * PAGENUM stores
                // arrived, the last page was short and there is nothing more; with PAGENUM 10 and
                // 2 pages, fewer than 20 stores stop further loading.
                if (curPage * Constants.PAGENUM > stores.size()) {
                    // The refresh indicator is stopped after a 500 ms delay together with the
                    // no-more toast; stores and curPage are left as they are.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            ToastUtil.showShortToast(getActivity(), R.string.estore_no_more);
                        }
                    }, 500);
                } else {
                    loadStoreList(name);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position runs one ahead of the stores index here: a click reported at position 1
                // opens stores.get(0).
                StoresBean bean = stores.get(position - 1);
                SingleStoreActivity.actionStart(getContext(), bean.getStoreID(), bean.getStoreName());
                Logger.debug(TAG, "onItemClick()" + bean.toString());
            }
        });

        // stores and curPage belong to the fragment, so when the view is rebuilt with data already
        // loaded, the list is reused and no request is sent.
        if (stores.isEmpty() && curPage == 0) {
            loadStoreList(name);
        }

        return view;
    }

    /**
     * @param name 等级名称
     */
    private void loadStoreList(String name) {
        // Pages are one-based: curPage 0 asks for page 1, and curPage 2 asks for page 3. curPage
        // only advances on success, so a failed load retries the same page.
        mBiz.getStoresByLevel(this.name, curPage + 1, new NetCallBackJson(getActivity(), true) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure leaves stores and curPage untouched and only stops the refresh indicator
                // after NetCallBackJson's own handling.
                super.onFailure(statusCode, headers, responseString, throwable);
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    JsonStoreList obj = gson.fromJson(response, JsonStoreList.class);
                    // Only status 200 with non-null Params updates the list; other responses leave
                    // the list and page unchanged and only end the refresh animation.
                    if (obj.getStatus() == 200 && obj.getParams() != null) {
                        List<StoresBean> newItems = obj.getParams().getStores();
                        if (curPage == 0) {
                            stores.clear();
                        }
                        // If the reply has no stores array, newItems is null and addAll throws
                        // NullPointerException, which the catch below turns into the data-error
                        // toast; a first-page load has already cleared the list by then.
                        stores.addAll(newItems);
                        curPage++;
                        listView.onRefreshComplete();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        listView.onRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "loadStoreList() occure Exception :" + e.toString());
                    listView.onRefreshComplete();
                    ToastUtil.showShortToast(getActivity(), R.string.toast_data_error);
                }
            }
        });
    }

    /**
     * Being static, the adapter keeps no reference to the fragment; it reads the same list object
     * that the fragment mutates.
     */
    static class InnerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<StoresBean> data;

        public InnerAdapter(Context context, List<StoresBean> data) {
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its two TextViews are cached in a
            // ViewHolder tag only when convertView is null, while reused rows fetch the holder
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.store_list_item, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.scoreView = (TextView) convertView.findViewById(R.id.score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StoresBean bean = data.get(position);

            String name = StringUtil.replaceNull(bean.getStoreName());
            String score = String.valueOf(bean.getScore());
            // The server's integer color code is mapped by CommonUtil to the color used for the
            // score text.
            int color = CommonUtil.getColorAccordingInt(parent.getContext(), bean.getColor());
            holder.nameView.setText(name);
            holder.scoreView.setText(score);
            holder.scoreView.setTextColor(color);
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView scoreView;
        }

    }

}
