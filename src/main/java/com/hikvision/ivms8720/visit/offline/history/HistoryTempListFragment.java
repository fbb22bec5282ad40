/*
 * Shows a paged, pull-to-refresh list of past visit records (stores) fetched through HistoryBiz,
 * and opens TempHistoryActivity for a tapped row. onCreateView builds the adapter and the list,
 * then requests the first page. Pull-down resets paging and reloads, while pull-up asks for the
 * next page. Each reply is parsed with Gson, added to stores and pushed into the adapter's own
 * copy with refreshData. Every path through loadHistoryTempTask ends by sending message 1 to
 * ViewHandler, which stops the refresh spinner.
 */
package com.hikvision.ivms8720.visit.offline.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.ToastUtil;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.visit.offline.history.bean.JsonHistoryTemp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HistoryTempListFragment extends Fragment {
    private static final String TAG = HistoryTempListFragment.class.getSimpleName();

    private PullToRefreshListView list;
    private TextView empty;
    /**
     * All loaded stores across pages, in display order. The adapter keeps a separate copy, so
     * changes here appear on screen only after refreshData.
     */
    private List<JsonHistoryTemp.ParamsBean.StoresBean> stores = new ArrayList<>();
    private InnerAdapter mAdapter = null;
    private HistoryBiz mBiz = HistoryBiz.getInstance();
    private ViewHandler mHandler = new ViewHandler(this);

    /**
     * Number of pages loaded so far. The next request asks for curPage + 1, and 0 means the next
     * reply replaces the list instead of appending to it.
     */
    private int curPage = 0;
    /**
     * Total record count reported by the last successful reply (getCounts). It is compared with
     * stores.size() to decide whether more pages exist.
     */
    private int pageSum = 0;

    /**
     * Holds the fragment through a WeakReference, so a message that arrives after the fragment has
     * been collected does nothing.
     */
    static class ViewHandler extends Handler {
        private WeakReference<HistoryTempListFragment> ref;

        public ViewHandler(HistoryTempListFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HistoryTempListFragment frag = ref.get();
            if (frag != null) {
                switch (msg.what) {
                    // Message 1 ends the pull-to-refresh state of the list.
                    case 1:
                        frag.list.onRefreshComplete();
                        break;
                }
            }
        }
    }

    /**
     * Copies the given list at construction and again on refreshData, rather than reading the
     * fragment's list directly.
     */
    static class InnerAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private List<JsonHistoryTemp.ParamsBean.StoresBean> data = new ArrayList<>();

        public InnerAdapter(Context context, List<JsonHistoryTemp.ParamsBean.StoresBean> data) {
            this.data.addAll(data);
            mContext = context;
            inflater = LayoutInflater.from(context);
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

        public void refreshData(List<JsonHistoryTemp.ParamsBean.StoresBean> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the row and its ViewHolder when a recycled view is handed back, avoiding
            // inflation and view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.history_temp_list_item, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                holder.picCount = (TextView) convertView.findViewById(R.id.pic_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JsonHistoryTemp.ParamsBean.StoresBean item = data.get(position);
            String name = StringUtil.replaceNull(item.getName());//设置名称
            String createTime = StringUtil.replaceNull(item.getCreateTime());//设置创建时间
            String picSentence = mContext.getString(R.string.pic_count_sentence, item.getPicCount());

            holder.name.setText(name);
            holder.createTime.setText(createTime);
            holder.picCount.setText(picSentence);

            return convertView;
        }

        static class ViewHolder {
            public TextView name;
            public TextView createTime;
            public TextView picCount;
        }
    }

    public static HistoryTempListFragment newInstance() {
        return new HistoryTempListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is built before initView because initView attaches it to the list. The first
        // page request comes after the list exists, since replies write into it.
        mAdapter = new InnerAdapter(getContext(), stores);
        final View view = inflater.inflate(R.layout.fragment_history_temp_list, container, false);
        initView(view);
        loadHistoryTempTask();
        return view;
    }

    private void initView(View view) {
        list = (PullToRefreshListView) view.findViewById(R.id.list);
        empty = (TextView) view.findViewById(R.id.empty);
        list.setEmptyView(empty);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(TAG, "onItemClick");
                // Subtracts one from the reported position to index stores, so position 1 maps to
                // the first store. The store's name and both IDs go to the detail screen as
                // extras.
                JsonHistoryTemp.ParamsBean.StoresBean item = stores.get(position - 1);
                Intent intent = new Intent(getContext(), TempHistoryActivity.class);
                intent.putExtra("name", item.getName());
                intent.putExtra("store_id", item.getStoreID());
                intent.putExtra("result_id", item.getResultID());
                startActivity(intent);
            }
        });
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 0 makes the next request fetch page 1, and makes its reply
                // clear stores before appending.
                curPage = 0;
                loadHistoryTempTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHistoryTempTask();
            }
        });
    }

    /**
     * 加载历史点评任务
     */
    private void loadHistoryTempTask() {
        // Stops once a page has been loaded and the list already holds at least the server's
        // total, e.g. counts 25 with 25 stores loaded. The first load (curPage 0) always sends a
        // request. Here the spinner is closed by a message delayed 300 ms instead of by a request
        // reply.
        if (curPage > 0 && stores.size() >= pageSum) {
            ToastUtil.showShortToast(getActivity(), R.string.estore_no_more);
            mHandler.sendEmptyMessageDelayed(1, 300);
        } else {
            mBiz.getHistoryTemp(curPage + 1, new NetCallBackJson(getActivity(), true) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    // dispatchMessage calls handleMessage directly on the calling thread instead
                    // of queueing the message.
                    mHandler.dispatchMessage(msg);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    try {
                        Gson gson = new Gson();
                        JsonHistoryTemp entity = gson.fromJson(responseString, JsonHistoryTemp.class);
                        // A non-200 status returns early, skipping the message below, so the
                        // refresh spinner is closed here before returning.
                        if (entity.getStatus() != 200) {
                            mHandler.dispatchMessage(Message.obtain(mHandler, 1));
                            return;
                        }
                        // A reply to page 1 replaces the list; replies to later pages append to
                        // it.
                        if (curPage == 0) {
                            stores.clear();
                        }
                        // curPage advances only here, so a failed or non-200 reply leaves paging
                        // where it was, and the same page is requested next time.
                        pageSum = entity.getParams().getCounts();
                        stores.addAll(entity.getParams().getStores());
                        curPage++;
                        mAdapter.refreshData(stores);
                    } catch (Exception e) {
                        Logger.debug(TAG, "loadHistoryTempTask: parse data error in onSuccess()");
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.dispatchMessage(msg);
                }
            });
        }
    }
}
