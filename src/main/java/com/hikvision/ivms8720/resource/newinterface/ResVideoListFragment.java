/*
 * Shows the resource hierarchy as an expandable tree inside a pull-to-refresh scroll view, and
 * loads it one level at a time over the network. A pull, or the first automatic load, starts a
 * DataRequestTask with no node. That task fetches the root control unit and then its children.
 * Clicking a non-camera node that is not expanded starts a task for that node instead. Each task
 * fills a private list from the response callbacks, and onPostExecute turns that list into child
 * TreeNodes under the root or the clicked node. Clicking a type-3 node makes it the tree's
 * selected node, which getPlayResData hands to callers, and the tree layout is kept across
 * recreation as a string in the saved-state bundle.
 */
package com.hikvision.ivms8720.resource.newinterface;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.framework.treeview.model.TreeNode;
import com.framework.treeview.view.TreeView;
import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.resource.bean.RootCtrlCenter;
import com.hikvision.ivms8720.resource.bean.SubResourceBody;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.resource.bean.SubResourceParam;
import com.hikvision.ivms8720.resource.newinterface.bean.ControlUnitBody;
import com.hikvision.ivms8720.resource.newinterface.business.ResDataBusiness;
import com.hikvision.ivms8720.resource.newinterface.holder.ResTreeItemHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * 资源树列表
 */
public class ResVideoListFragment extends Fragment implements View.OnClickListener, ResourceFuncFragment.ResourceOperator {

    private static final String TAG = ResVideoListFragment.class.getSimpleName(); // 日志TAG
    private static final String STATE_STORE_DATA = "STATE_STORE_DATA";      // 资源树数据的用于存储onSaveInstanceState的key
    private PullToRefreshScrollView refreshView;        // 下拉刷新控件
    private TreeView treeView;                          // 资源树对象
    private TreeNode rootTreeNode;                      // 树根
    /**
     * The one request task allowed to run; onPostExecute sets it back to null so the next load can
     * start.
     */
    private DataRequestTask task;
    private ViewGroup rootContainer;
    private PreviewPlaybackHomeActivity mActivity;

    /**
     * Node whose children the next task requests; clicks overwrite it, and a root load resets it
     * and then fills it from the root response.
     */
    private SubResourceNodeBean curNodeBean;            // 记录当前节点的对象信息

    private boolean isFirstVisible = true;

    /**
     * 树节点的点击事件
     */
    private final TreeNode.NodeClickListener treeNodeClickListener = new TreeNode.NodeClickListener() {
        @Override
        public void onClick(TreeNode childNode, Object value, boolean isExpand) {
            // Every click on a bean node records it in curNodeBean, camera nodes included, so the
            // next request task reads whichever node was clicked last.
            if (value instanceof SubResourceNodeBean) {
                SubResourceNodeBean tmpNodeBean = (SubResourceNodeBean) value;
                curNodeBean = tmpNodeBean;
                // Type-3 nodes are leaves that get selected; any other type loads its children
                // only when the click arrives with isExpand false.
                if (3 == tmpNodeBean.getNodeType()) {
                    /**
                     * 如果是摄像机的话就选中,并设置选中颜色
                     */
                    if (childNode != null && childNode.getViewHolder() != null && childNode.getViewHolder().getNodeView() != null && getResources() != null) {
                        childNode.getViewHolder().getNodeView().setBackgroundColor(getResources().getColor(R.color.res_tree_view_item_checked));
                    }
                    /**
                     * 之前选中的节点恢复默认背景色
                     */
                    TreeNode selectedTreeNode = treeView.getSelectedNode();
                    // Skipped when the same node is clicked again, so that node keeps its
                    // highlight.
                    if (selectedTreeNode != null && childNode != selectedTreeNode) {
                        TypedValue typedValue = new TypedValue();
                        // Resolves the theme's default selectable background so the previously
                        // selected row looks like an unselected row again.
                        mActivity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                        if (selectedTreeNode.getViewHolder() != null && selectedTreeNode.getViewHolder().getNodeView() != null) {
                            selectedTreeNode.getViewHolder().getNodeView().setBackgroundResource(typedValue.resourceId);
                        }
                    }
                    // Recorded only after the old node is reset, because getSelectedNode above
                    // must still return the previous selection.
                    treeView.setSelectedNode(childNode);
                } else if (!isExpand) {
                    /**
                     * 如果之前没加载，则执行加载动作
                     */
                    executeDataRequestTask(childNode);
                }
            }
        }
    };


    /**
     * 网络请求节点数据
     *
     * @param curTreeNode 要加载子节点的树节点，为null时加载根节点
     */
    private void executeDataRequestTask(TreeNode curTreeNode) {
        // A request made while a task is still RUNNING is dropped rather than queued, so a rapid
        // click or a pull during a load never starts a second request.
        if (this.task == null || AsyncTask.Status.RUNNING != this.task.getStatus()) {
            this.task = new DataRequestTask(curTreeNode);
            this.task.execute();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the host activity; any other activity type throws ClassCastException here.
        mActivity = (PreviewPlaybackHomeActivity) getActivity();
        rootContainer = (ViewGroup) inflater.inflate(R.layout.layout_resource_func_res_fragment, container, false);
        refreshView = (PullToRefreshScrollView) rootContainer.findViewById(R.id.resource_view_list);
        // refreshView must be looked up before initTreeView, which adds the tree into its scroll
        // view.
        initRefreshView();
        initTreeView();
        if (savedInstanceState != null) {
            String storedData = savedInstanceState.getString(STATE_STORE_DATA);
            // Restored only after initTreeView has built the tree that receives the state.
            if (!TextUtils.isEmpty(storedData)) {
                treeView.restoreState(storedData);             // 还原树形结构
            }
        }
        return rootContainer;
    }

    private void initRefreshView() {
        // Only pulling from the top triggers a reload.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A null node means the reload starts again from the root.
                executeDataRequestTask(null);
            }
        });
        refreshView.setFirstAutoLoadListener(new com.framework.handmark.pulltorefresh.library.FirstAutoLoadListener() {
            @Override
            public void onFirstAutoLoad() {
                executeDataRequestTask(null);
            }
        });
    }

    private void initTreeView() {
        // The invisible root holds the top-level nodes; onPostExecute adds to it when a root load
        // succeeds.
        rootTreeNode = TreeNode.createRoot();
        treeView = new TreeView(mActivity, rootTreeNode);
        treeView.setExpandAnimation(true);
        treeView.setKeepExpandState(false);
        treeView.setContainerStyle(R.style.TreeNodeStyleCustom);
        final View vg = treeView.getView();
        // The tree becomes the scrollable content, so pulling on the tree itself triggers the
        // refresh.
        refreshView.getRefreshableView().addView(vg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialized tree layout, read back in onCreateView under the same key.
        String treeDataStr = treeView.getSaveState();
        outState.putString(STATE_STORE_DATA, treeDataStr);
    }

    /**
     * 获取树
     */
    public TreeView getTreeView() {
        return this.treeView;
    }


    //获取播放的时候需要的信息。
    @Override
    public SubResourceNodeBean getPlayResData() {
        // In this class only the type-3 branch of the click handler sets a selection, so the
        // result is the chosen camera's bean, or null when nothing is selected.
        TreeNode curRootNode = treeView.getSelectedNode();
        return curRootNode == null ? null : (SubResourceNodeBean) curRootNode.getValue();
    }

    @Override
    public Object getCollectResData() {
        // Collection data does not come from this tree, so this always returns null.
        return null;
    }


    private class DataRequestTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled by the sub-node callback and read by onPostExecute; it stays empty if either
         * request fails or returns no nodes.
         */
        private List<SubResourceNodeBean> tmpSubNodeBeanList = new ArrayList<SubResourceNodeBean>();
        /**
         * Node to load children into; null means a root load.
         */
        private TreeNode curTreeNode;

        public DataRequestTask(TreeNode curTreeNode) {
            this.curTreeNode = curTreeNode;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Node loads block with a progress dialog, while root loads show the pull-to-refresh
            // spinner; onPostExecute undoes both.
            if (this.curTreeNode != null) {
                ProgressDialogUtil.showProgress(mActivity, R.string.loading);
            } else {
                if (refreshView != null) {
                    refreshView.setRefreshing();
                }
            }
        }

        /**
         * liveAndPlaybackCapability形如:"1,2" "1" "2"
         */
        public void analystLiveAndPlaybackCapability(SubResourceNodeBean nodeBean) {
            // Both flags start false, so a blank capability clears both permissions. Examples:
            // "1,2" gives live and playback, "1" gives live only, "2" gives playback only, and "3"
            // gives neither.
            boolean canLive = false;
            boolean canPlayback = false;
            if (nodeBean != null) {
                String capability = nodeBean.getUserCapability();
                if (!StringUtil2.isBlank(capability)) {
                    // With a comma, each part is compared exactly, so " 2" with a leading space
                    // does not match.
                    if (capability.indexOf(",") != -1) {
                        String[] tmpStrs = capability.split(",");
                        for (String str : tmpStrs) {
                            if (str.equals("1")) {
                                canLive = true;
                            }
                            if (str.equals("2")) {
                                canPlayback = true;
                            }
                        }
                    } else {
                        if (capability.equals("1")) {
                            canLive = true;
                            canPlayback = false;
                        }
                        if (capability.equals("2")) {
                            canPlayback = true;
                        }
                    }
                }
                nodeBean.setHasPermissionLive(canLive);
                nodeBean.setHasPermissionPlayback(canPlayback);
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (this.curTreeNode == null) {
                // Cleared first so that if the root request fails, the sub-node request below is
                // skipped and onPostExecute shows the no-data toast.
                curNodeBean = null;
                ResDataBusiness.getIns().getRootNodeData(1, new NetCallBack(mActivity, true) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.info(TAG, "onFailure response--->" + responseString);
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Logger.info(TAG, "onSuccess response--->" + responseString);
                        super.onSuccess(statusCode, headers, responseString);
                        ControlUnitBody resourceBody = AsyncHttpExecute.getIns().parser(responseString, ControlUnitBody.class);
                        if (resourceBody != null && resourceBody.getParams() != null && (200 == resourceBody.getStatus())) {
                            RootCtrlCenter params = resourceBody.getParams();
                            SubResourceNodeBean tmpBean = new SubResourceNodeBean();
                            tmpBean.setId(params.getId());
                            tmpBean.setName(params.getName());
                            // A missing or non-numeric node type falls back to 0.
                            int tmpFloderInt = 0;
                            try {
                                tmpFloderInt = Integer.valueOf(params.getNodeType());
                            } catch (NumberFormatException e) {
                                Logger.info(TAG, "analyst nodeType error!");
                            }
                            tmpBean.setNodeType(tmpFloderInt);
                            // The root bean becomes the parent whose children are requested next.
                            curNodeBean = tmpBean;
                        } else {
                            Logger.info(TAG, "resourceBody is null, or not 200");
                        }
                    }
                });
            }

            // Checked after the root request call returns; on a root load it is non-null only if
            // the success callback has already set it by then.
            if (curNodeBean != null) {
                ResDataBusiness.getIns().getSubNodeData(curNodeBean.getId(), curNodeBean.getNodeType(), 1, new NetCallBack(mActivity, true) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.info(TAG, "onFailure response--->" + responseString);
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Logger.info(TAG, "onSuccess response--->" + responseString);
                        super.onSuccess(statusCode, headers, responseString);
                        SubResourceBody subResourceBody = AsyncHttpExecute.getIns().parser(responseString, SubResourceBody.class);
                        if (subResourceBody != null && subResourceBody.getParams() != null && subResourceBody.getStatus() == 200) {
                            SubResourceParam subResourceParam = subResourceBody.getParams();
                            if (subResourceParam == null || null == subResourceParam.getNodeList() || 0 == subResourceParam.getNodeList().size()) {
                                Logger.info(TAG, "subResourceParam/node is null, or empty");
                            } else {
                                // Replaces the results of any earlier response rather than
                                // appending to them.
                                tmpSubNodeBeanList.clear();
                                List<SubResourceNodeBean> nodeBeanList = null;
                                try {
                                    nodeBeanList = subResourceParam.getNodeList();
                                    // Iterator.remove drops cameras while the list is being
                                    // walked, avoiding ConcurrentModificationException; it edits
                                    // the parsed response list in place.
                                    for (Iterator<SubResourceNodeBean> it = nodeBeanList.iterator(); it.hasNext(); ) {
                                        SubResourceNodeBean nodeBean = it.next();
                                        int nodeType = nodeBean.getNodeType();
                                        if (3 == nodeType) {
                                            // Sets both permission flags on the bean from its
                                            // capability string before they are tested.
                                            analystLiveAndPlaybackCapability(nodeBean);
                                            // 相机监控点判断是否有直播/录像权限，两个都无则从列表中移除
                                            if (!nodeBean.isHasPermissionLive() && !nodeBean.isHasPermissionPlayback()) {
                                                it.remove();
                                            }
                                        }
                                    }
                                    tmpSubNodeBeanList.addAll(nodeBeanList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // On any error the list is added as it stands, with the
                                    // cameras removed up to that point already gone.
                                    tmpSubNodeBeanList.addAll(nodeBeanList);
                                }
                            }
                        } else {
                            Logger.info(TAG, "subResourceBody is null, or not 200");
                        }

                    }
                });
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            TreeNode parentNode;
            // An empty list covers failed requests, empty responses, and a level whose cameras all
            // lacked both permissions; each case shows the no-data toast.
            if (curNodeBean != null && tmpSubNodeBeanList.size() != 0) {
                int tmpNodeSize = tmpSubNodeBeanList.size();
                List<TreeNode> childNodeList = new ArrayList<TreeNode>();
                for (int i = 0; i < tmpNodeSize; i++) {
                    TreeNode tNode = new TreeNode(tmpSubNodeBeanList.get(i))
                            .setViewHolder(new ResTreeItemHolder(mActivity));
                    tNode.setClickListener(treeNodeClickListener);
                    childNodeList.add(tNode);
                }
                // A root load attaches its nodes to rootTreeNode.
                if (this.curTreeNode == null) {
                    parentNode = rootTreeNode;
                } else {
                    parentNode = this.curTreeNode;
                }
                // On a node load or while a refresh is in progress the parent's old children are
                // cleared first, so a reload replaces them rather than adding duplicates.
                if (this.curTreeNode != null || refreshView.isRefreshing()) {
                    parentNode.clearChildren();
                }
                parentNode.addChildren(childNodeList);
                // Expanded so the new children are visible at once.
                treeView.expandNode(parentNode);
            } else {
                ToastUtil.showShortToast(mActivity, R.string.no_data_tip);
            }
            // Dismissed on every outcome, which covers node loads that showed the dialog.
            ProgressDialogUtil.dismissProgress();


            // Runs after the isRefreshing check above, which must still see the refresh state to
            // decide whether to clear old children.
            if (refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
            // Nulling the field lets executeDataRequestTask start the next load.
            task.cancel(true);
            task = null;
        }

    }

}
