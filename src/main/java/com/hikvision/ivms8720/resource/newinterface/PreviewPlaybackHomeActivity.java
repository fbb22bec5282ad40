/*
 * Shows live view or playback for one selected camera by embedding a child activity's decor view
 * in a content container through a LocalActivityManager. A caller launches it with
 * actionStartRandom and a resource node; initView turns the node into a Camera, works out live and
 * playback permissions from its capability string, and fills in the title. The two title tabs set
 * currentState and call showPreviewPlaybackActivity, which destroys the previous child before
 * starting the one for that state. Lifecycle callbacks are passed on to the manager, and the first
 * onResume opens live view. A function-menu fragment slides in and out under the title, and
 * landscape hides the top views and goes fullscreen.
 */
package com.hikvision.ivms8720.resource.newinterface;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.base.BaseFragmentActivity;
import com.framework.base.ToastUtils;
import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.playback.PlayBackActivity;
import com.hikvision.ivms8720.resource.bean.Camera;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.visit.remote.CheckHistoryActivity;
import com.hikvision.ivms8720.visit.remote.PlaybackLiveActivity;
import com.hikvision.ivms8720.visit.remote.PreviewLiveActivity;

/**
 * 随机访问主界面（包含预览回放）
 */
public class PreviewPlaybackHomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = PreviewPlaybackHomeActivity.class.getSimpleName();
    private View viewPopContent;
    private View viewTopBar;
    private TextView txtBarDevName;
    private ViewGroup viewContent;
    private CheckBox switchBtnReviewPlayback;
    private LocalActivityManager activityManager = null;
    private View previewActivityView;
	private View playbackActivityView;
    // 当前加载的Activity的Id
    private String curActivityId = "";
    /**
     * One listener serves both the show and hide slides; onAnimationEnd reads the menu's
     * visibility at that moment to decide which margin to apply.
     */
    private final MyAnimListener animListener = new MyAnimListener();
    private final DecelerateInterpolator decInterpolator = new DecelerateInterpolator();
    // 根据树选中的监控点
    private Camera curSelectedCamera = null;
    // 当前选中的监控点资源bean
    private SubResourceNodeBean curResBean = null;
    private boolean isFirstLoad = true;// 第一次进入默认展示预览界面
    private boolean isNeedShowChooseNotice = true;// 切换监控点时不显示选择主子社区的提示

    /**
     * Selects which embedded child showPreviewPlaybackActivity starts; the tab listeners are the
     * only code in this class that changes it.
     */
    public static enum State {
        LIVE, PLAYBACK
    }

    public State currentState = State.LIVE;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(TAG, "onActivityResult");
		// 嵌入的回放界面请求的结果（回放查询）交给它
		if (activityManager.getCurrentActivity() instanceof PlayBackActivity) {
			((PlayBackActivity) activityManager.getCurrentActivity()).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * An embedded child's request is made by this screen, so that its result comes to onActivityResult (only an
	 * ActivityGroup hands a child's own result back to it).
	 */
	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}
    
    /**
     * Hides the soft keyboard when a press lands outside the focused EditText; only ACTION_DOWN
     * goes through the normal activity dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (v != null) {
                    v.clearFocus();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        // If no view in the window consumes the event, the activity's own onTouchEvent gets it, as
        // in default dispatch.
        return onTouchEvent(ev);
    }

    /**
     * Bounds are the view's window location plus its size, and the tests are strict. For an
     * EditText at left 100, top 200, size 300x60: a tap at (150,230) returns false, while (50,230)
     * or any point exactly on an edge returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;// 点击了EditText区域内
            } else {
                return true;//点击了EditText以外的区域
            }
        }
        return false;
    }

    /**
     * The boolean flag makes initView read the node extra. Without it, no camera is chosen and the
     * menu is shown instead.
     */
    public static void actionStartRandom(Context context , SubResourceNodeBean curResBean){
        Intent intent = new Intent(context,PreviewPlaybackHomeActivity.class);
        intent.putExtra("flag_random_visit", true);
        // 选择监控点
        intent.putExtra("SubResourceNodeBean", curResBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        setContentView(R.layout.activity_review_playback_home);
        initTitleView();
        initView();
        initFragment();
        // Created after initView, which never touches it. Single mode keeps at most one embedded
        // activity resumed, which matches this screen showing one child at a time.
        activityManager = new LocalActivityManager(this, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        activityManager.saveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 初始化方法：初始化布局，初始化根据树选中的资源
     */
    private void initView() {
        viewTopBar = findViewById(R.id.layout_title_bar);
        txtBarDevName = (TextView) findViewById(R.id.review_playback_camera_name);
        txtBarDevName.setOnClickListener(this);
        viewContent = (ViewGroup) findViewById(R.id.layout_review_playback_content);
        viewPopContent = findViewById(R.id.layout_res_function);
        Intent intent = getIntent();
        // The node extra must be present when the flag is set, because initCameraInfo dereferences
        // it.
        if(intent.getBooleanExtra("flag_random_visit", false)){
            // 获取到选中的资源监控点节点信息
            SubResourceNodeBean nodeBean  = (SubResourceNodeBean) intent.getSerializableExtra("SubResourceNodeBean");
            Camera cameraInfo = initCameraInfo(nodeBean);
            // Writes the permission flags into nodeBean, so the check on the next line sees values
            // derived from this camera.
            initPermission(cameraInfo, nodeBean);
            if(nodeBean.isHasPermissionLive()){
                // 1 保存当前选中的资源节点Bean
                setCurResBean(nodeBean);
                // 2 保存当前选中的监控点对象
                curSelectedCamera = cameraInfo;
                // 3 显示设置当前选中的监控点名字到标题栏
                txtBarDevName.setText(cameraInfo.getName());
                // 在textview右侧设置向下的图片
                Drawable draw = getResources().getDrawable(R.drawable.ic_arrow_down);
                // 先设定图片的大小
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                txtBarDevName.setCompoundDrawables(null, null, draw, null);
                // 4 第一次进入是否需要显示选择主子社区的提示
                isNeedShowChooseNotice = false;
                // 5 移除预览和回放界面
                viewContent.removeAllViews();
            }else{
                // Without live permission, curSelectedCamera stays null and the title stays
                // unchanged, so the first onResume starts live view with no camera.
                ToastUtils.showShortToast(PreviewPlaybackHomeActivity.this, R.string.no_permission);
            }
            // 6 隐藏菜单栏 : 实际上是使用GONE 隐藏的组件无法在显示出来
            viewPopContent.setVisibility(View.INVISIBLE);
        }else{
            // 显示菜单栏
            viewPopContent.post(new Runnable() {
                @Override
                public void run() {
                    // Posted, so the visibility change runs from the message queue rather than
                    // during onCreate.
                    viewPopContent.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Places the function menu fragment in the same container that toggleFuncLayout slides in and
     * out.
     */
    private void initFragment() {
        FragmentManager fmanager = getSupportFragmentManager();
        FragmentTransaction transaction = fmanager.beginTransaction();
        ResourceFuncFragment resFuncFragment = new ResourceFuncFragment();
        transaction.replace(R.id.layout_res_function, resFuncFragment);
        transaction.commit();
    }

    /**
     * 初始化titleView
     */
    private void initTitleView() {
        // The title bar fields used below (mTitle, mBack, mRightImg and the tab views) come from
        // this base-class setup, so it must run first.
        initeBaseView();
        mTitle.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
        mRightImg.setImageResource(R.drawable.ic_clock);
        mRightImg.setOnClickListener(this);

        lin_tab_change.setVisibility(View.VISIBLE);
        tv_tab01.setText(R.string.video_live);
        tv_tab02.setText(R.string.video_playback);
        tv_tab01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到预览模式，如果无预览权限，弹出提示框
                if (curResBean != null && !curResBean.isHasPermissionLive()) {
                    ToastUtil.showShortToast(activityInstance, R.string.no_permission);
                    return;
                }
                // When curResBean is null (launch without the random flag), the permission check
                // is skipped. Each tap recreates the child even if this tab is already selected.
                currentState = State.LIVE;
                tv_tab01.setBackgroundResource(R.drawable.shape_top_bar_left);
                tv_tab01.setTextColor(getResources().getColor(R.color.theme_black));
                tv_tab02.setBackgroundResource(R.color.transparent);
                tv_tab02.setTextColor(getResources().getColor(R.color.white));
                showPreviewPlaybackActivity(curSelectedCamera);
            }
        });
        tv_tab02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到回放模式 如果无回放权限，弹出提示框
                if (curResBean != null && !curResBean.isHasPermissionPlayback()) {
                    ToastUtil.showShortToast(activityInstance, R.string.no_permission);
                    return;
                }
                currentState = State.PLAYBACK;
                tv_tab02.setBackgroundResource(R.drawable.shape_top_bar_right);
                tv_tab02.setTextColor(getResources().getColor(R.color.theme_black));
                tv_tab01.setBackgroundResource(R.color.transparent);
                tv_tab01.setTextColor(getResources().getColor(R.color.white));
                showPreviewPlaybackActivity(curSelectedCamera);
            }
        });
    }

    /**
     * 点击监控点后开始预览或回放
     */
    public void startPreviewOrPlayback(Camera camera) {
        // Replaces the camera used by later tab switches, collapses the menu, and rebuilds the
        // child for the current state with the notice turned off.
        curSelectedCamera = camera;
        // 收起菜单
        toggleFuncLayout();
        // 更改标题栏文字
        txtBarDevName.setText(curSelectedCamera.getName());
        isNeedShowChooseNotice = false;
        // 加载预览或回放
        showPreviewPlaybackActivity(curSelectedCamera);
    }

    /**
     * 加载预览或者回放（Activity嵌套Activity)
     */
    private void showPreviewPlaybackActivity(Camera camera) {
        // Destroys the previously embedded child by the id stored when it started, then clears its
        // view, so only one child and one view exist at a time.
        activityManager.destroyActivity(curActivityId, true);
        viewContent.removeAllViews();
        if (State.PLAYBACK == currentState) {// 回放
            showPlaybackActivity(camera);
        } else if (State.LIVE == currentState) {// 预览
            showPreviewActivity(camera);
        }
    }

    /**
     * 显示预览界面
     */
    private void showPreviewActivity(Camera camera) {
        Intent intent = new Intent(this, PreviewLiveActivity.class);
        // The id is stored before starting so that the next switch can destroy this child.
        curActivityId = PreviewLiveActivity.class.getName();
        intent.putExtra("Camera", camera);
        previewActivityView = getView(PreviewLiveActivity.class.getName(), intent);
        viewContent.addView(previewActivityView);// 显示子Activity到本地Activity中
    }

	/**
	 * 显示回放界面
	 */
    private void showPlaybackActivity(Camera camera) {
		Intent intent = new Intent(this, PlaybackLiveActivity.class);
		intent.putExtra("Camera", camera);
		curActivityId = PlaybackLiveActivity.class.getName();
		playbackActivityView = getView(PlaybackLiveActivity.class.getName(), intent);
		viewContent.addView(playbackActivityView);
	}

    // 获取View
    private View getView(String id, Intent intent) {
        // Starts (or reuses) the embedded activity under the given id and returns its window's
        // decor view for insertion. The extras tell the child it is hosted in this UI and whether
        // to show the community-choice notice, using the flag's value at call time.
        return (ViewGroup) activityManager
                .startActivity(id,
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(
                                "HandleNewLivePlaybackUI", true).putExtra("ShowChooseNotice",
                                isNeedShowChooseNotice)).getDecorView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(TAG, "onConfigurationChanged, newConfigorientation=" + newConfig.orientation);
        // Defaults to visible, so any orientation other than landscape shows the top views again.
        int visible = View.VISIBLE;
        // 横屏
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            visible = View.GONE;
            // The menu is collapsed before going fullscreen so it doesn't stay open over the
            // landscape video.
            if (isFuncLayoutShown()) {
                toggleFuncLayout();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // 竖屏
        } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setTopViewsVisible(visible);
    }

    private void setTopViewsVisible(int visible) {
        // Guards against a configuration change arriving before initView has found the views.
        if (viewTopBar == null || txtBarDevName == null) {
            return;
        }
        viewTopBar.setVisibility(visible);
        txtBarDevName.setVisibility(visible);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        // Children are resumed before this activity's own resume. The first-load flag makes sure
        // live view is built once, after the manager exists and the views are set up.
        activityManager.dispatchResume();
        super.onResume();
        if (isFirstLoad) {
            isFirstLoad = false;
            showPreviewActivity(curSelectedCamera);
        }
        Logger.info(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        // Passes whether this screen is finishing, so the embedded children are paused with the
        // same finishing state.
        activityManager.dispatchPause(isFinishing());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys every embedded child before this activity is torn down.
        activityManager.removeAllActivities();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.review_playback_camera_name:
                toggleFuncLayout();
                break;
            case R.id.title_ic_right:
                clickHistoryAction();
                break;
            default:
                break;
        }
    }

    private void clickHistoryAction(){
        Intent intent = new Intent(this, CheckHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Flips the menu between INVISIBLE and VISIBLE with a 300 ms vertical slide and sets the title
     * arrow to match. A GONE menu matches neither branch and only gets the down arrow.
     */
    private void toggleFuncLayout() {
        int resid = R.drawable.ic_arrow_down;
        if (View.INVISIBLE == viewPopContent.getVisibility()) {
            resid = R.drawable.ic_arrow_up;
            // 显示菜单
            viewPopContent.setVisibility(View.VISIBLE);
            // Starts one menu height above its place and slides down to rest. For a 200 px menu, y
            // moves from -200 to 0.
            TranslateAnimation tranAnimImg = new TranslateAnimation(0, 0,
                    -viewPopContent.getHeight(), 0);
            tranAnimImg.setDuration(300);
            tranAnimImg.setInterpolator(decInterpolator);
            tranAnimImg.setAnimationListener(animListener);
            viewPopContent.startAnimation(tranAnimImg);
        } else if (View.VISIBLE == viewPopContent.getVisibility()) {
            // 隐藏菜单
            TranslateAnimation tranAnimImg = new TranslateAnimation(0, 0, 0,
                    -viewPopContent.getHeight());
            tranAnimImg.setDuration(300);
            tranAnimImg.setInterpolator(decInterpolator);
            tranAnimImg.setAnimationListener(animListener);
            viewPopContent.startAnimation(tranAnimImg);
            // Visibility is set right after the slide starts; a view with a running animation is
            // still drawn, so the slide-out stays visible until it ends.
            viewPopContent.setVisibility(View.INVISIBLE);
        }
        Drawable draw = getResources().getDrawable(resid);
        // 先设定图片的大小
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        txtBarDevName.setCompoundDrawables(null, null, draw, null);
    }

    /**
     * 初始化权限
     */
    private void initPermission(Camera camera, SubResourceNodeBean curResBean) {
        // Reads the comma-separated capability list, where "1" grants live and "2" grants
        // playback. "1,2" grants both, "2,5" grants only playback, a lone "1" grants only live,
        // and a blank or other single value grants neither.
        boolean hasLivePermission = false;// 具备预览权限
        boolean hasPlaybackPermission = true;// 具备回放权限
        if (camera != null) {
            String userCapability = camera.getUserCapability();
            if (!StringUtil2.isBlank(userCapability)) {
                if (userCapability.indexOf(",") != -1) {
                    String[] split = userCapability.split(",");
                    // With a list, playback starts false and must be earned by a "2" entry, just
                    // as live must be earned by a "1".
                    hasPlaybackPermission = false;
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].equals("1")) {
                            hasLivePermission = true;
                        } else if (split[i].equals("2")) {
                            hasPlaybackPermission = true;
                        }
                    }
                } else if (userCapability.equals("1")) {
                    hasLivePermission = true;
                    hasPlaybackPermission = false;
                } else if (userCapability.equals("2")) {
                    hasLivePermission = false;
                    hasPlaybackPermission = true;
                } else {
                    hasLivePermission = false;
                    hasPlaybackPermission = false;
                }
            } else {
                hasLivePermission = false;
                hasPlaybackPermission = false;
            }
            // The flags are written only when camera is non-null; initCameraInfo never returns
            // null, so initView always gets them.
            curResBean.setHasPermissionLive(hasLivePermission);
            curResBean.setHasPermissionPlayback(hasPlaybackPermission);
        }
    }

    /**
     * Copies the six fields the embedded children and initPermission need from the tree node into
     * a new Camera.
     */
    public Camera initCameraInfo(SubResourceNodeBean nodeBean){
        Camera cameraInfo = new Camera();
        //监控点ID
        cameraInfo.setID(nodeBean.getID());
        //监控点是否在线
        cameraInfo.setIsOnline(nodeBean.getIsOnline());
        //监控点名称
        cameraInfo.setName(nodeBean.getName());
        //监控点子系统编号
        cameraInfo.setSysCode(nodeBean.getSysCode());
        //用户权限
        cameraInfo.setUserCapability(nodeBean.getUserCapability());
        //级联标识
        cameraInfo.setCascadeFlag(nodeBean.getCascadeFlag());
        return cameraInfo;
    }


    /**
     * 设置当前选择的资源Bean
     */
    public void setCurResBean(SubResourceNodeBean curResBean) {
        this.curResBean = curResBean;
    }

    private class MyAnimListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After a slide, a shown menu gets zero margins. A hidden menu gets a bottom margin of
            // minus its height, so its net share of the parent's space is zero even though
            // INVISIBLE still takes up layout space.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewPopContent
                    .getLayoutParams();
            if (View.VISIBLE == viewPopContent.getVisibility()) {
                // 显示则清除其Margin
                lp.setMargins(0, 0, 0, 0);
            } else if (View.INVISIBLE == viewPopContent.getVisibility()) {
                // 隐藏则设置其Margin Bottom为负的高度
                lp.setMargins(0, 0, 0, -viewPopContent.getHeight());
            }
            // The animation is cleared before the relayout so the new margins are not drawn under
            // the leftover translation.
            viewPopContent.clearAnimation();
            viewPopContent.requestLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * 收起状态界面是否展开
     */
    private boolean isFuncLayoutShown() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as collapsed.
        return View.VISIBLE == viewPopContent.getVisibility();
    }

}
