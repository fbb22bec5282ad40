/*
 * Hosts the bottom resource panel of the preview/playback screen: a three-page ViewPager with a
 * tab indicator (camera tree, favourites, search) above a play button and a collect or uncollect
 * button. Changing page switches the second button between collect and uncollect, and records
 * which one it is in the TextView's tag, which onClick reads back. Play takes the selected camera
 * from the current page, checks its capability string for live or playback rights, and hands it to
 * the activity. On the favourites page, the server's camera info is fetched first. Favourites are
 * rows in the local database keyed by camera ID, user name and server address, and every change
 * sends a refresh broadcast.
 */
package com.hikvision.ivms8720.resource.newinterface;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.base.ToastUtils;
import com.framework.treeview.model.TreeNode;
import com.framework.utils.Logger;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.StringUtil2;
import com.framework.widget.IconResProvider;
import com.framework.widget.TabPageIndicator;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.db.DbService;
import com.hikvision.ivms8720.db.dao.CameraCollect;
import com.hikvision.ivms8720.db.dao.CameraCollectDao;
import com.hikvision.ivms8720.live.business.CameraInfo;
import com.hikvision.ivms8720.live.business.CameraInfoBody;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ResourceFuncFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ResourceFuncFragment.class.getSimpleName();

    private DbService dbService;

    private PreviewPlaybackHomeActivity mActivity;

    /**
     * The indicator drives page changes; funcViewPager's current item picks which entry of
     * fragmentList onClick acts on.
     */
    private TabPageIndicator mIndicator;
    private ViewPager funcViewPager;
    private TextView txtOperation;

    /**
     * Index order matches the pages: 0 is the tree list, 1 is favourites, 2 is search.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ResFuncTabAdapter mResFuncTabAdapter;


    private enum OperationState {
        STATE_COLLECT, STATE_CANCEL_COLLECT // 当前是收藏按钮还是取消收藏按钮的状态
    }

    public interface ResourceOperator {
        SubResourceNodeBean getPlayResData(); // 封装Preview or Playback需要的Camera信息

        Object getCollectResData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (PreviewPlaybackHomeActivity) getActivity();
        View rootView = inflater.inflate(R.layout.layout_review_playback_menu_fragment, container, false);
        // 防止手指不小心触碰到底部的透明区域，屏蔽了事件，防止被传递到了下一层
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        funcViewPager = (ViewPager) rootView.findViewById(R.id.vp_content);

        rootView.findViewById(R.id.layout_bottom_btn_play).setOnClickListener(this); // “预览”按钮
        rootView.findViewById(R.id.layout_bottom_btn_operation).setOnClickListener(this); // “收藏”or“取消收藏”按钮

        txtOperation = (TextView) rootView.findViewById(R.id.bottom_btn_operation);
        // Page 0 (the tree) is shown first and is not a favourites page, so the button starts as
        // collect.
        txtOperation.setTag(OperationState.STATE_COLLECT);

        initPages();

        // Must be set before any click, since both the collect and uncollect paths treat a null
        // dbService as failure.
        dbService = DbService.getInstance();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void initPages() {
        fragmentList.add(new ResVideoListFragment());
        fragmentList.add(new ResCollectFragment());
        fragmentList.add(new ResSearchFragment());
        int[] arr = {R.drawable.selector_res_tab_icon_indicator_tree, R.drawable.selector_res_tab_icon_indicator_collect, R.drawable.selector_res_tab_icon_indicator_search};

        // The adapter holds the same list instance and writes back whichever fragment it actually
        // shows (including ones restored from saved state), so onClick casts the live objects.
        mResFuncTabAdapter = new ResFuncTabAdapter(getChildFragmentManager(), arr, fragmentList);
        funcViewPager.setAdapter(mResFuncTabAdapter);
        // With three pages this gives a limit of 2, so no page is torn down while another is
        // shown.
        funcViewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        funcViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.res_page_margin));

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                int stringRes = 0;
                int drawableRes = 0;
                OperationState tag = null;
                // Only the favourites page offers uncollect; the tree and search pages both get
                // the collect label, icon and tag.
                if (fragmentList.get(position) instanceof ResCollectFragment) {
                    stringRes = R.string.collect_cancel;
                    drawableRes = R.drawable.img_video_pop_btn_collect_cancel;
                    tag = OperationState.STATE_CANCEL_COLLECT;
                } else {
                    stringRes = R.string.favorite;
                    drawableRes = R.drawable.img_video_pop_btn_collect;
                    tag = OperationState.STATE_COLLECT;
                }
                txtOperation.setText(getResources().getString(stringRes));
                txtOperation.setTag(tag);
                Drawable drawable = getResources().getDrawable(drawableRes);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its natural size first or the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txtOperation.setCompoundDrawables(drawable, null, null, null);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mIndicator.setViewPager(funcViewPager, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Copies only ID, online flag, name, system code, capability and cascade flag; the capability
     * string copied here is what initPermission later parses.
     */
    public Camera initCameraInfo(SubResourceNodeBean info) {
        Camera camera = new Camera();
        camera.setID(info.getID());
        camera.setIsOnline(info.getIsOnline());
        camera.setName(info.getName());
        camera.setSysCode(info.getSysCode());
        camera.setUserCapability(info.getUserCapability());
        camera.setCascadeFlag(info.getCascadeFlag());
        return camera;
    }

    // 收藏摄像头
    private void collectOrUpdateCameraInfo(Camera camera, boolean isShowToast) {
        int toastTextId = R.string.collect_failed;
        boolean doesExisted = true;
        // Rejects a missing database service, a null camera, or an empty ID before anything is
        // queried.
        if (dbService == null || camera == null || TextUtils.isEmpty(camera.getID())) {
            ToastUtils.show(mActivity, R.string.collect_failed);
            return;
        }

        CameraCollect cameraCollect = null;
        // A query error is only logged and leaves cameraCollect null, so the camera is then
        // treated as not yet collected.
        try {
            cameraCollect = DbService.getInstance().getIBeaconCollectQueryBuilder()//
                    .where(CameraCollectDao.Properties.ID.eq(camera.getID()), //
                            CameraCollectDao.Properties.UserName.eq(Config.getIns().getName()),//
                            CameraCollectDao.Properties.ServerAddr.eq(Config.getIns().getServerAddr()))//
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cameraCollect != null) { // 如果存在则弹出Toast提示: 已经收藏
            toastTextId = R.string.collect_already;
        } else { // 如果摄像头没被收藏过，则新建收藏记录
            doesExisted = false;
            cameraCollect = new CameraCollect();
        }
        // Every field is rewritten on both paths, so an existing favourite picks up the latest
        // name, online state and capability.
        cameraCollect.setID(camera.getID());
        cameraCollect.setName(camera.getName());
        cameraCollect.setIsOnline(camera.getIsOnline() + "");
        cameraCollect.setSysCode(camera.getSysCode());
        cameraCollect.setType(camera.getType() + "");
        cameraCollect.setUserCapability(camera.getUserCapability());
        cameraCollect.setUserName(Config.getIns().getName());
        cameraCollect.setServerAddr(Config.getIns().getServerAddr());

        // A result of 0 or less skips the refresh broadcast, and a new camera keeps the failure
        // toast.
        long tmpResult = dbService.saveCameraCollect(cameraCollect);
        if (0L < tmpResult) {
            if (!doesExisted) {
                toastTextId = R.string.collect_success;
            }
            // 通知相关Activity收藏列表已经更新
            mActivity.sendBroadcast(new Intent("com.hikvi.ivms8700.camera_collect_list_refresh"));
        }

        if (isShowToast) {
            ToastUtils.show(mActivity, toastTextId);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons act on fragmentList at the current ViewPager index, which holds the live
        // fragment instances.
        SubResourceNodeBean bData;
        ResourceOperator operator = null;

        switch (v.getId()) {
            case R.id.layout_bottom_btn_play:  // “预览” or "回放"
                Fragment current = fragmentList.get(funcViewPager.getCurrentItem());
                // A page that does not implement ResourceOperator has nothing to play, so only a
                // log line is written.
                operator = current instanceof ResourceOperator ? (ResourceOperator) current : null;
                if (operator != null) {
                    bData = operator.getPlayResData();
                    if (bData == null || 3 != bData.getNodeType()) { // 暂时只考虑当前选中叶子节点（摄像头）的播放，不考虑选中父节点情况。
                        ToastUtils.show(mActivity, R.string.choose_one_camera);
                        return;
                    }

                    // 如果是在点击收藏摄像头的“预览”or"回放"
                    if (fragmentList.get(funcViewPager.getCurrentItem()) instanceof ResCollectFragment) {
                        getCameraInfo(bData);
                    } else { // 如果不是点击收藏摄像头的“预览”or"回放"按钮
                        executePreviewOrPlayback(bData);
                    }
                } else {
                    Logger.info(TAG, "choose_one_camera");
                }
                break;
            case R.id.layout_bottom_btn_operation: // “收藏”or“取消收藏”
                // The tag was set by onPageSelected, so it says which action this button does on
                // the current page.
                if (txtOperation.getTag() instanceof OperationState) {
                    boolean isShowToast = true;
                    // 如果是当前模式在“收藏”摄像头
                    if (OperationState.STATE_COLLECT == txtOperation.getTag()) {
                        // 如果是当前页面在“树”界面点击的“收藏”按钮
                        if (fragmentList.get(funcViewPager.getCurrentItem()) instanceof ResVideoListFragment) {
                            ResVideoListFragment fragment = (ResVideoListFragment) fragmentList.get(funcViewPager.getCurrentItem());
                            TreeNode node = fragment.getTreeView().getSelectedNode();
                            if (node != null && null != node.getValue()) {
                                // 收藏Camera信息
                                SubResourceNodeBean subBean = (SubResourceNodeBean) node.getValue();
                                // Copies the value from getId into the string ID field, because
                                // initCameraInfo and the database lookup read getID.
                                subBean.setID(subBean.getId() + "");
                                collectOrUpdateCameraInfo(initCameraInfo(subBean), isShowToast);
                            } else {
                                ToastUtils.show(mActivity, R.string.choose_one_camera);
                            }
                        } else if (fragmentList.get(funcViewPager.getCurrentItem()) instanceof ResSearchFragment) {
                            // 搜索结果界面的收藏相关逻辑
                            ResSearchFragment fragment = (ResSearchFragment) fragmentList.get(funcViewPager.getCurrentItem());
                            SubResourceNodeBean subBean = fragment.getCurSelectedBean();
                            if (subBean == null) {
                                ToastUtils.show(mActivity, R.string.choose_one_camera);
                            } else {
                                // 收藏Camera信息
                                collectOrUpdateCameraInfo(initCameraInfo(subBean), isShowToast);
                            }
                        }
                    } else if (fragmentList.get(funcViewPager.getCurrentItem()) instanceof ResCollectFragment) { // 如果当前模式在“取消收藏”摄像头
                        ResCollectFragment fragment = (ResCollectFragment) fragmentList.get(funcViewPager.getCurrentItem());
                        CameraCollect cameraCollect = fragment.getCurSelectedCameraCollect();
                        if (cameraCollect == null) {
                            ToastUtils.show(mActivity, R.string.choose_one_camera);
                        } else {
                            disCollectCameraInfo(initCameraInfo(cameraCollect));
                        }
                    }
                }
                break;
        }
    }


    /**
     * 执行预览或者回放,特此说明一下，预览或者回放是在下面那个Menu按钮上面点击的
     */
    public void executePreviewOrPlayback(SubResourceNodeBean bData) {
        // Node type 3 is the camera leaf; this check repeats the one in onClick because the
        // network callback also calls this method.
        if (3 != bData.getNodeType()) {
            ToastUtils.show(mActivity, R.string.choose_one_camera);
            return;
        }
        Camera camera = initCameraInfo(bData);
        // Permission flags are worked out again from the capability string on every call. For
        // example, "1,2" allows both live and playback, and "2" allows playback only.
        initPermission(camera, bData);
        // Only LIVE and PLAYBACK are handled; in any other activity state nothing happens and no
        // toast is shown.
        if (PreviewPlaybackHomeActivity.State.LIVE == mActivity.currentState) {
            if (bData.isHasPermissionLive()) {
                mActivity.setCurResBean(bData);
                mActivity.startPreviewOrPlayback(camera);
            } else {
                ToastUtils.show(mActivity, R.string.no_permission);
            }
        } else if (PreviewPlaybackHomeActivity.State.PLAYBACK == mActivity.currentState) {
            if (bData.isHasPermissionPlayback()) {
                mActivity.setCurResBean(bData);
                mActivity.startPreviewOrPlayback(camera);
            } else {
                ToastUtils.show(mActivity, R.string.no_permission);
            }
        }
    }

    /**
     * 取消收藏逻辑
     */
    private void disCollectCameraInfo(Camera camera) {
        // Uses the same guard as collecting; a missing service or ID shows the collect failure
        // text, not the uncollect one.
        if (dbService == null || camera == null || TextUtils.isEmpty(camera.getID())) {
            ToastUtils.show(mActivity, R.string.collect_failed);
            return;
        }
        CameraCollect tmpCC = null;
        List<CameraCollect> listCC = null;

        String[] selectionArgs = {camera.getID(), Config.getIns().getName(), Config.getIns().getServerAddr()};
        try {
            // Matches on the same three keys that collecting uses, so only this user's favourite
            // on this server is removed; if several rows match, the first is deleted.
            listCC = dbService.queryCameraCollect("where ID= ? AND USER_NAME = ? AND SERVER_ADDR = ?", selectionArgs);
            if (listCC != null && listCC.size() > 0) {
                tmpCC = listCC.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tmpCC == null) {
            ToastUtils.show(mActivity, R.string.cancel_collect_failed);
        } else {
            dbService.deleteCameraCollect(tmpCC);
            Intent it = new Intent("com.hikvi.ivms8700.camera_collect_list_refresh"); // 通知相关Activity收藏列表以及更新
            // The extra lets receivers tell a removal apart from the plain refresh sent after
            // collecting.
            it.putExtra("KEY_DIS_COLLECT", true);
            mActivity.sendBroadcast(it);
            ToastUtils.show(mActivity, R.string.cancel_collect_success);
        }
    }


    public Camera initCameraInfo(CameraCollect cameraCollect) {
        Camera camera = new Camera();
        camera.setID(String.valueOf(cameraCollect.getID()));

        // A stored online value that is null or not numeric falls back to 0, so the camera counts
        // as offline.
        int isOnline = 0;
        try {
            isOnline = Integer.valueOf(cameraCollect.getIsOnline());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        camera.setIsOnline(isOnline);
        camera.setName(cameraCollect.getName());
        camera.setSysCode(cameraCollect.getSysCode());
        camera.setUserCapability(cameraCollect.getUserCapability());
        return camera;
    }


    /******************收藏CameraCollect播放界面逻辑************************/

    /**
     * 获取Camera信息， 目的为了更新权限信息
     */
    private void getCameraInfo(final SubResourceNodeBean bData) {
        String sessionID = Config.getIns().getSessionID();
        // With no session nothing is requested and no message is shown, so the play click does
        // nothing.
        if (StringUtil2.isBlank(sessionID)) {
            return;
        }
        ProgressDialogUtil.showProgress(mActivity, R.string.dialog_loading);
        RequestParams params = new RequestParams();
        params.put("sessionID", sessionID);
        params.put("cameraID", bData.getId() + "");
        // sysCode is sent empty; the camera is identified by cameraID alone.
        params.put("sysCode", "");

        final String url = String.format(Constants.URL.getCameraInfo, Constants.URL.getCommon_url());
        Logger.info(TAG, "url--->" + url + "?" + params.toString());

        // The callback runs after the request completes, so mActivity and bData are used later
        // than the click that started it.
        AsyncHttpExecute.getIns().execute(url, params, new NetCallBack(mActivity, true) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.info(TAG, "onFailure response getCameraInfo--->" + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
                ProgressDialogUtil.dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.info(TAG, "onSuccess response getCameraInfo--->" + responseString);
                ProgressDialogUtil.dismissProgress();

                CameraInfoBody info = AsyncHttpExecute.getIns().parser(responseString, CameraInfoBody.class);
                // A missing body, a status other than 200 or missing params counts as a server
                // error, and playback does not start.
                if (info == null || info.getStatus() != 200 || info.getParams() == null) {
                    ToastUtils.show(mActivity, R.string.serverWrokConnectError);
                    return;
                }

                CameraInfo cameraInfo = info.getParams();
                if (cameraInfo != null) {
                    // bData's capability is updated before executePreviewOrPlayback, which
                    // rebuilds the Camera from bData; without this the old permissions would be
                    // checked.
                    bData.setUserCapability(cameraInfo.getUserCapability()); // 更新权限信息
                    Camera camera = initCameraInfo(cameraInfo);
                    // Passing false saves the refreshed fields to the favourite row without a
                    // toast, because playback follows at once.
                    collectOrUpdateCameraInfo(camera, false); // 更新camera信息
                    executePreviewOrPlayback(bData);
                }
            }
        });
    }

    /**
     * Builds the Camera that collectOrUpdateCameraInfo writes back into the favourite row.
     */
    public Camera initCameraInfo(CameraInfo info) {
        Camera camera = new Camera();
        camera.setID(info.getID());
        camera.setIsOnline(info.getIsOnline());
        camera.setName(info.getName());
        camera.setSysCode(info.getSysCode());
        camera.setUserCapability(info.getUserCapability());
        camera.setCascadeFlag(info.getCascadeFlag());
        return camera;
    }


    /**
     * 初始化权限
     */
    private void initPermission(Camera camera, SubResourceNodeBean bData) {
        // UserCapability中 "1"表示预览权限，"2"表示回放权限
        if (camera != null) {
            boolean hasPermissionLive = false;
            boolean hasPermissionPlayback = false;
            String userCapability = camera.getUserCapability();
            if (!StringUtil2.isBlank(userCapability)) {
                // Each comma-separated token is compared exactly. "1,2" sets both flags; "1, 2"
                // sets only live, because " 2" does not equal "2".
                if (userCapability.indexOf(",") != -1) { // 如果userCapability中有逗号，证明里面有多个权限且用逗号分开了
                    String[] split = userCapability.split(",");
                    for (String string : split) {
                        if (string.equals("1")) {
                            hasPermissionLive = true;
                        } else if (string.equals("2")) {
                            hasPermissionPlayback = true;
                        }
                    }
                } else { // 如果只有一个权限，没有逗号的情况
                    if (userCapability.equals("1")) {
                        hasPermissionLive = true;
                    } else if (userCapability.equals("2")) {
                        hasPermissionPlayback = true;
                    }
                }
            }

            // Both flags are always written, so a blank or unknown capability such as "3" clears
            // any earlier permission on bData.
            bData.setHasPermissionLive(hasPermissionLive);
            bData.setHasPermissionPlayback(hasPermissionPlayback);
        }
    }

    /**
     * Pages come from the shared fragment list; icons come from the array given for the tab
     * indicator.
     */
    class ResFuncTabAdapter extends FragmentStatePagerAdapter implements IconResProvider {
        private int iconResIdCount;
        private int[] mIconResIdArr;
        FragmentManager fm;
        private List<Fragment> mFragments;

        public ResFuncTabAdapter(FragmentManager fm, int[] iconResIdArr, List<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            mIconResIdArr = iconResIdArr;
            iconResIdCount = (mIconResIdArr != null ? mIconResIdArr.length : 0);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // With an empty list this returns null, and instantiateItem then returns null without
            // adding a page.
            return (mFragments == null || mFragments.size() == 0) ? null : mFragments.get(position);
        }

        @Override
        public int getCount() {
            // 由于固定了只有三个Tab，所以这里直接用iconResIdArr.length表示
            return mIconResIdArr.length;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Tabs show icons only, supplied by getIconResId, so every title is empty.
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // 返回POSITION_NONE，数据刷新时页面会被重新创建
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are added only when there is a container and a fragment for the position.
            Object item = (container == null || getItem(position) == null) ? null : super.instantiateItem(container, position);
            if (item instanceof Fragment && mFragments != null && position < mFragments.size()) {
                mFragments.set(position, (Fragment) item);
            }
            return item;
        }

        @Override
        public int getIconResId(int position) {
            // position有效时返回对应的iconResId，以便TabPageIndicator为Tab绘制对应的图标，否则返回0
            return (iconResIdCount <= 0 || position < 0 || position >= iconResIdCount) ? 0 : mIconResIdArr[position];
        }
    }

}
