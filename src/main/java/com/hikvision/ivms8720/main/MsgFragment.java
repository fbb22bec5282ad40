/*
 * Shows the message-centre summary as a pull-to-refresh list with one row per message group. Each
 * refresh comes from the first auto-load, a pull-down, the end of initData or any onResume, and
 * calls getMsgOverView. That method asks MsgBusiness for the overview and refills MAdapter from
 * the response. Tapping a row opens the screen for its group number, 1 to 4, and MAdapter uses the
 * same number to choose the row's icon, title and badge rule.
 */
package com.hikvision.ivms8720.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.utils.ToastUtil;
import com.framework.base.BaseListAdapter;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.handmark.pulltorefresh.library.FirstAutoLoadListener;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.GenericJSONHandler;
import com.hikvision.ivms8720.msgcentre.MsgBusiness;
import com.hikvision.ivms8720.msgcentre.ShowTime;
import com.hikvision.ivms8720.msgcentre.bean.MsgOverview;
import com.hikvision.ivms8720.msgcentre.bean.MsgOverviewRes;
import com.hikvision.ivms8720.msgcentre.other.OtherActivity;
import com.hikvision.ivms8720.msgcentre.shop.ShopActivity;
import com.hikvision.ivms8720.msgcentre.thief.ThiefActivity;
import com.hikvision.ivms8720.msgcentre.trade.TradeActivity;

import org.apache.http.Header;

public class MsgFragment extends Fragment {

    private View mView;    // 当前fragment的view
    /**
     * Shared instance from MsgBusiness.getInstance, taken when the fragment is created.
     */
    private MsgBusiness msgBusiness = MsgBusiness.getInstance();
    private PullToRefreshListView listView;
    private MAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so listView is already set. Each return to this
        // fragment starts a new refresh, which adds to the one started at the end of initData.
        listView.setRefreshing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.estore_frag_msg, container, false);
        initView();
        initData();
        return mView;
    }

    /**
     * The unchecked cast means a wrong target type only fails with a ClassCastException when the
     * result is assigned.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int resid) {
        return (T) mView.findViewById(resid);
    }

    private void initView() {

        // 标题
        ((TextView) findView(R.id.title_title)).setText(R.string.estore_navi_msgcenter);
        findView(R.id.title_back_icon).setVisibility(View.GONE);
        findView(R.id.title_ic_right).setVisibility(View.GONE);
        listView = findView(R.id.listView);
    }

    private void initData() {
        adapter = new MAdapter(getActivity());
        listView.setAdapter(adapter);
        // This listener is one of the paths into getMsgOverView, alongside pull-down and any other
        // refresh.
        listView.setFirstAutoLoadListener(new FirstAutoLoadListener() {
            @Override
            public void onFirstAutoLoad() {
                getMsgOverView();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMsgOverView();
            }

            // Pull-up does nothing, because the overview has no paging.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions are one ahead of the adapter's, so a click at position 1
                // reads adapter item 0.
                MsgOverview msgOverview = adapter.getItem(position - 1);
                // A group outside 1 to 4 matches no case, and the click opens nothing.
                switch (msgOverview.getMsgGroup()) {
                    case 1:// 惯偷信息
                        startActivity(new Intent(getActivity(), ThiefActivity.class));
                        break;
                    case 2:// 巡店通知
                        startActivity(new Intent(getActivity(), ShopActivity.class));
                        break;
                    case 3:// 客流异常
                        startActivity(new Intent(getActivity(), TradeActivity.class));
                        break;
                    case 4:// 其他信息
                        startActivity(new Intent(getActivity(), OtherActivity.class));
                        break;
                }
            }
        });

        listView.setRefreshing();
    }

    private void getMsgOverView() {
        // The handler is bound to the current activity, and its callbacks touch listView and
        // adapter.
        msgBusiness.getMsgOverview(new GenericJSONHandler<MsgOverviewRes>(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, @NonNull MsgOverviewRes response) {
                // The refresh indicator is stopped before the status is checked, so it ends on
                // both the non-200 and the 200 branch.
                listView.onRefreshComplete();
                int status = response.getStatus();
                if (status != 200) {
                    // On a non-200 status the server's description is shown as a toast, and the
                    // list keeps its old rows.
                    String info = response.getDescription();
                    ToastUtil.showShortToast(getActivity(), info);
                } else {
                    // Rows are replaced only when the message array is present and non-empty. A
                    // null or empty array leaves the previous rows on screen instead of clearing
                    // them.
                    if (response.getParams() != null && response.getParams().getMessageArray() != null && response.getParams().getMessageArray().size() != 0) {
                        adapter.clear();
                        for (MsgOverview item : response.getParams().getMessageArray()) {
                            adapter.addOne(item);
                        }
                        // One notify after all the adds, so the list redraws once rather than once
                        // per item.
                        adapter.notifyDataSetChanged();
                    }
                }


            }

            @Override
            public void onFail(int statusCode, Header[] headers, String rawJsonData, Exception e) {
                // On failure the indicator is stopped too, and a fixed error text is shown; the
                // list keeps its last contents.
                listView.onRefreshComplete();
                ToastUtil.showShortToast(getActivity(), "加载失败，网络或服务器异常");
            }
        });
    }

    /**
     * Caches the five views of one row; filled once by createViewHolder and reused by
     * loadItemData.
     */
    static class MViewHolder {
        private ImageView iv;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvDes;
        private TextView tvUnread;
    }

    /**
     * Binds each MsgOverview to the msg_overview_item layout: it cuts the description short,
     * formats the time, and picks the icon, title and badge by group.
     */
    static class MAdapter extends BaseListAdapter<MsgOverview, MViewHolder> {

        public MAdapter(Context context) {
            super(context);
        }

        /**
         * Empties the itemList inherited from BaseListAdapter without notifying; getMsgOverView
         * calls notifyDataSetChanged after refilling it.
         */
        public void clear() {
            itemList.clear();
        }

        @Override
        public int getItemLayout() {
            return R.layout.msg_overview_item;
        }

        @Override
        public void loadItemData(MViewHolder holder, MsgOverview item, int position) {
            String des = item.getSubTypeDescribe();
            // Text longer than 13 characters keeps its first 13 and gets "..." added. For example,
            // a 20-character description becomes 16 characters. A null description is passed
            // through as it is.
            if (des != null && des.length() > 13) {
                des = des.substring(0, 13) + "...";
            }
            String time = ShowTime.getShowTime(item.getCreateTime());
            int numberUnread = item.getMessageCount();
            holder.tvDes.setText(des);
            holder.tvTime.setText(time);
            // A count of 150 shows "99+", 0 hides the badge, and 5 shows "5".
            if (numberUnread > 99) {
                holder.tvUnread.setVisibility(View.VISIBLE);
                holder.tvUnread.setText("99+");
            } else if (numberUnread == 0) {
                holder.tvUnread.setVisibility(View.INVISIBLE); // 隐藏
            } else {
                holder.tvUnread.setVisibility(View.VISIBLE); // 显示
                holder.tvUnread.setText(numberUnread + ""); // 设置未读条目数
            }
            // This second check decides visibility on its own, after the text was set above. For a
            // negative count, such as -1, the text "-1" is set but the badge is hidden.
            if (item.getMessageCount() <= 0) {
                holder.tvUnread.setVisibility(View.INVISIBLE); // 隐藏
            } else {
                holder.tvUnread.setVisibility(View.VISIBLE); // 显示
            }
            switch (item.getMsgGroup()) {
                case 1:// 惯偷信息
                    holder.iv.setImageResource(R.drawable.msg_ic_thief);
                    holder.tvName.setText("惯偷消息");
                    break;
                case 2:// 巡店通知
                    holder.iv.setImageResource(R.drawable.msg_ic_shop);
                    holder.tvName.setText("巡店消息");
                    // Group 2 always hides the badge, whatever its count, because this line runs
                    // after both checks above.
                    holder.tvUnread.setVisibility(View.INVISIBLE);
                    break;
                case 3:// 客流异常
                    holder.iv.setImageResource(R.drawable.msg_ic_trade);
                    holder.tvName.setText("客流&交易 异常");
                    break;
                case 4:// 其他信息
                    holder.iv.setImageResource(R.drawable.msg_ic_other);
                    holder.tvName.setText("其他消息");
                    break;
            }
        }

        @Override
        public MViewHolder createViewHolder(View layout) {
            MViewHolder holder = new MViewHolder();
            holder.iv = (ImageView) layout.findViewById(R.id.img_icon1);
            holder.tvName = (TextView) layout.findViewById(R.id.tx_type1);
            holder.tvTime = (TextView) layout.findViewById(R.id.tx_time1);
            holder.tvDes = (TextView) layout.findViewById(R.id.tx_from1);
            holder.tvUnread = (TextView) layout.findViewById(R.id.tvRedDot1);
            return holder;
        }
    }

}
