/*
 * Shows the server's probes in a paged, refreshable list and starts configuration of a tapped
 * probe. Pages are requested through ProbesBiz using the page and size fields. Each successful
 * response is appended to probes, the accumulated list that is pushed into the adapter; when page
 * is 1, that list is cleared first. Pull-to-refresh resets to page 1, load-more advances the page,
 * and a failed load-more rolls the page back. A tap posts StartProbeEvent over EventBus, after a
 * confirmation dialog if the probe is already configured.
 */
package com.hikvision.ivms8720.more;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.framework.base.BaseFragment;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.entity.ProbeEntity;
import com.hikvision.ivms8720.more.bean.JsonProbes;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WifiProbeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private EasyRecyclerView mWifiRecyclerView;
    private WifiProbesAdapter mAdapter;
    private ProbesBiz mProbesBiz = ProbesBiz.getInstance();
    /**
     * Holds only the most recently returned page. probes holds every page loaded since the last
     * page-1 load.
     */
    private List<ProbeEntity> data;
    private List<ProbeEntity> probes = new ArrayList<>();
    private int page = 1;
    private int size = 15;

    @Override
    protected void initData() {
        getProbeList(size, page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_probe_item_list;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mWifiRecyclerView = (EasyRecyclerView) rootView.findViewById(R.id.wifi_recycler_view);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mAdapter = new WifiProbesAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mWifiRecyclerView.setLayoutManager(manager);
        mWifiRecyclerView.setAdapterWithProgress(mAdapter);
        mAdapter.setMore(R.layout.load_more_layout, this);
        mAdapter.setNoMore(R.layout.no_more_layout);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // A value of 1 marks a configured probe, so the user must confirm reconfiguring
                // it. The left, cancel button only closes the dialog.
                if (1 == mAdapter.getItem(position).getHasConfiged()) {
                    final ConfigDialog dialog = new ConfigDialog(getActivity());
                    dialog.showAlert();
                    dialog.setContentTV("此点位已配置，需要重新配置吗？");
                    dialog.setButtonContent("取消配置", "重新配置");
                    dialog.setDialogListener(new ConfigDialog.DialogListener() {
                        @Override
                        public void leftButton() {
                            dialog.dismissDialog();
                        }

                        @Override
                        public void rightButton() {
                            dialog.dismissDialog();
                            EventBus.getDefault().post(new StartProbeEvent(mAdapter.getItem(position)));
                        }
                    });
                } else {
                    EventBus.getDefault().post(new StartProbeEvent(mAdapter.getItem(position)));
                }

            }
        });
        mWifiRecyclerView.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // The assignments reset both fields before the request, so the success callback sees page
        // 1 and clears the old list.
        getProbeList(size = 15, page = 1);
    }

    @Override
    public void onLoadMore() {
        // More is requested only when the loaded count is a multiple of 15, meaning the last page
        // came back full. For example, 30 items loads page 3, while 22 items loads nothing.
        if (probes.size() % 15 == 0) {
            getProbeList(size, ++page);
        }
    }

    private void getProbeList(int pageSize, final int pageNum) {
        mProbesBiz.getProbeList(getActivity(), pageSize, pageNum, new ProbesBiz.ProbeBizCallback() {
            @Override
            public void onSuccess(JsonProbes res) {
                data = res.getParams().getProbes();
                int count = res.getParams().getCount();
                // When the total is under 15, size shrinks to that total for later requests. For
                // example, count 7 gives size 7, while count 40 leaves size unchanged.
                if ((count / 15) < 1) {
                    size = count % 15;
                }

                if (page == 1) {
                    probes.clear();
                }
                probes.addAll(data);

                // The adapter is rebuilt from the whole accumulated list each time instead of
                // receiving only the new page.
                mAdapter.clear();
                mAdapter.addAll(probes);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(CommonConstant.NetCallbackState state) {
                mWifiRecyclerView.setRefreshing(false);
                if (pageNum > 1) {
                    mAdapter.pauseMore();
                    // The page is decremented only if no newer request has moved it, so the next
                    // load-more retries the page that failed.
                    if (page == pageNum) {
                        page--;
                    }
                }
            }
        });
    }
}
