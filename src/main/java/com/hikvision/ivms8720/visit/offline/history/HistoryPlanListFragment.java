/*
 * Shows a paged, pull-to-refresh list of past store visits and opens a detail screen for a tapped
 * entry. loadHistoryPlanTask asks the business object for page curPage + 1. A reply with status
 * 200 appends its stores to the shared stores list (clearing it first when curPage is 0), records
 * the total count in pageSum, advances curPage and pushes a copy to the adapter. Pulling down
 * resets curPage so that the next reply replaces the list, and pulling up asks for the next page.
 * Every path ends by sending message 1 to the weakly held handler, which stops the refresh
 * indicator.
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
import com.hikvision.ivms8720.common.utils.CommonUtil;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.common.widget.CircleView;
import com.hikvision.ivms8720.visit.offline.history.bean.JsonHistoryPlan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * desc : 巡店计划
 */

public class HistoryPlanListFragment extends Fragment {

    private final static String TAG = HistoryPlanListFragment.class.getSimpleName();

    private PullToRefreshListView list;

    private TextView empty;

    /**
     * The master list of loaded stores. Click handling reads it, while the adapter shows a copy
     * that is refreshed after each successful load.
     */
    private List<JsonHistoryPlan.ParamsBean.StoresBean> stores = new ArrayList<JsonHistoryPlan.ParamsBean.StoresBean>();

    private InnerAdapter mAdapter = null;

    private HistoryBiz mBiz = HistoryBiz.getInstance();

    /**
     * Created when the field is initialized, so it exists before any load callback posts to it.
     */
    private ViewHandler mHandler = new ViewHandler(this);

    // 分页查询，记录页码和总条数
    private int curPage = 0;

    /**
     * The total number of stores reported by the server. It is compared with stores.size() to
     * decide whether more pages exist. curPage above counts the pages loaded so far and is 0
     * before the first reply.
     */
    private int pageSum = 0;

    public HistoryPlanListFragment() {
    }

    public static HistoryPlanListFragment newInstance() {
        return new HistoryPlanListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView: Object:" + this.hashCode());
        View view = inflater.inflate(R.layout.fragment_history_plan_list, container, false);
        // The adapter must exist before initView attaches it. It is seeded from stores, so data
        // loaded earlier shows again when the view is rebuilt.
        mAdapter = new InnerAdapter(getContext(), stores);
        initView(view);
        loadHistoryPlanTask();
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
                // List positions here run one ahead of the stores indexes, so position 1 opens the
                // first store.
                JsonHistoryPlan.ParamsBean.StoresBean bean = stores.get(position - 1);
                Intent intent = new Intent(getContext(), ArrangedHistoryActivity.class);
                intent.putExtra("name", bean.getName());
                intent.putExtra("store_id", bean.getStoreID());
                intent.putExtra("result_id", bean.getResultID());
                startActivity(intent);
            }
        });
        // 加载更多的设置
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the next request ask for page 1 and makes the reply clear
                // the old stores before adding.
                curPage = 0;
                loadHistoryPlanTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps curPage, so page curPage + 1 is requested unless every store has already
                // been loaded.
                loadHistoryPlanTask();
            }
        });
    }

    private void loadHistoryPlanTask() {

        // Applies only after a page has arrived. If the loaded count has reached the server total,
        // for example 40 of 40, no request is sent: the toast tells the user, and the indicator
        // stops after 300 ms.
        if (curPage > 0 && stores.size() >= pageSum) {
            ToastUtil.showShortToast(getActivity(), R.string.estore_no_more);
            mHandler.sendEmptyMessageDelayed(1, 300);
            return;
        }

        // Page numbers sent to the server start at 1, one above the number of pages already
        // loaded.
        mBiz.getHistoryPlan(curPage + 1, new NetCallBackJson(getActivity(), true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // 停止刷新
                Message msg = Message.obtain();
                msg.what = 1;
                // dispatchMessage runs handleMessage at once on the calling thread instead of
                // queueing the message.
                mHandler.dispatchMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                try {
                    JsonHistoryPlan plan = new Gson().fromJson(responseString, JsonHistoryPlan.class);
                    // 解析数据
                    if (plan.getStatus() == 200) {

                        if (curPage == 0) {
                            stores.clear();
                        }

                        pageSum = plan.getParams().getCounts();
                        stores.addAll(plan.getParams().getStores());
                        curPage++;
                        // The adapter copies the list, so it has to be refreshed after every
                        // change to stores.
                        mAdapter.refreshData(stores);
                    }
                } catch (Exception e) {
                    // Parse failures, including a reply without a params object, are only logged;
                    // the indicator is still stopped below.
                    Logger.debug(TAG, "loadHistoryPlanTask: parse data error in onSuccess()");
                }

                // 停止刷新
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.dispatchMessage(msg);
            }
        });
    }

    static class InnerAdapter extends BaseAdapter {
        /**
         * A separate copy of the store list, replaced as a whole by refreshData.
         */
        private List<JsonHistoryPlan.ParamsBean.StoresBean> data = new ArrayList<JsonHistoryPlan.ParamsBean.StoresBean>();
        private LayoutInflater inflater;
        private Context mContext;

        public InnerAdapter(Context context, List<JsonHistoryPlan.ParamsBean.StoresBean> data) {
            this.data.addAll(data);
            this.mContext = context;
            this.inflater = LayoutInflater.from(context);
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

        public void refreshData(List<JsonHistoryPlan.ParamsBean.StoresBean> nData) {
            this.data.clear();
            this.data.addAll(nData);
            // Tells the list that its old data is no longer valid, so it redraws from the new
            // copy.
            notifyDataSetInvalidated();
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (contentView == null) {
                viewHolder = new ViewHolder();
                contentView = inflater.inflate(R.layout.history_plan_list_item, parent, false);
                viewHolder.levelName = (TextView) contentView.findViewById(R.id.level_name);
                viewHolder.score = (TextView) contentView.findViewById(R.id.score);
                viewHolder.circleView = (CircleView) contentView.findViewById(R.id.circle_view);
                viewHolder.name = (TextView) contentView.findViewById(R.id.name);
                viewHolder.createTime = (TextView) contentView.findViewById(R.id.create_time);
                viewHolder.picCount = (TextView) contentView.findViewById(R.id.pic_count);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }

            JsonHistoryPlan.ParamsBean.StoresBean streamBean = data.get(position);

            String levelName = StringUtil.replaceNull(streamBean.getLevelName());
            String score = mContext.getString(R.string.score_sentence, streamBean.getScore());
            String name = StringUtil.replaceNull(streamBean.getName());
            String create_time = StringUtil.replaceNull(streamBean.getCreateTime());
            String pic_count = mContext.getString(R.string.pic_count_sentence, streamBean.getPicCount());

            // 限制circle_view中level_name的长度
            String level = levelName.length() > 3 ? levelName.substring(0, 3) + mContext.getString(R.string.key_dots) : levelName;
            // Level names longer than three characters are cut to their first three plus the dots
            // string. The circle then shows the level and the score sentence on two lines.
            viewHolder.circleView.setText(level + "\n" + score);
            // The background color is derived from the store's color code by CommonUtil.
            viewHolder.circleView.setBackgroundColor(CommonUtil.getColorAccordingInt(mContext, streamBean.getColor()));
            viewHolder.name.setText(name);
            viewHolder.createTime.setText(create_time);
            viewHolder.picCount.setText(pic_count);

            return contentView;
        }

        static class ViewHolder {
            public TextView levelName;
            public TextView score;
            public CircleView circleView;
            public TextView name;
            public TextView createTime;
            public TextView picCount;
        }
    }

    /**
     * Stops the pull-to-refresh animation when it receives message 1. The fragment is held through
     * a weak reference, so a delayed message does not keep it in memory. Messages that arrive
     * after the fragment has been collected are dropped.
     */
    static class ViewHandler extends Handler {

        private WeakReference<HistoryPlanListFragment> ref;

        public ViewHandler(HistoryPlanListFragment fragment) {
            ref = new WeakReference<HistoryPlanListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HistoryPlanListFragment fragment = ref.get();
            if (fragment == null) {
                return;
            }
            // Only what == 1 is handled; any other code is ignored.
            switch (msg.what) {
                case 1:
                    fragment.list.onRefreshComplete();
                    break;
            }
        }
    }
}
