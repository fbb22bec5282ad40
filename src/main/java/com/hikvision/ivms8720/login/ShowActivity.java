/*
 * Launch screen that takes one of two paths based on the saved configuration. On first install it
 * shows a two-page guide whose last page has a button that clears the first-install flag and opens
 * LoginActivity. Otherwise, if auto-login is enabled, it shows a splash image while a login
 * request runs; if not, it goes straight to LoginActivity. On the auto-login path, a 1.5 second
 * timer sets pastShowTime and the login result, delivered to mHandler as message 2 (failure) or 3
 * (success), sets loginEnd. Whichever of the two finishes second opens LoginActivity and finishes
 * this screen.
 */
package com.hikvision.ivms8720.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBack;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.login.bean.LoginBody;
import com.hikvision.ivms8720.login.bean.PushServer;
import com.hikvision.ivms8720.msgcentre.ModelAccessController;
import com.loopj.android.http.RequestParams;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;


import org.apache.http.Header;

/**
 * 启动页
 *
 */
public class ShowActivity extends Activity {
    private final String TAG = "ShowActivity";

    //启动引导页
    private ImageView showImage;

    /**
     * Set to true only by the delayed runnable in showStartPage, and read by mHandler to decide
     * whether the login result arrived after the splash time ran out.
     */
    private boolean pastShowTime = false;
    /**
     * Set to true by mHandler on either login outcome, and read by the splash timer, so the two
     * paths can meet in either order.
     */
    private boolean loginEnd = false;
    private boolean autoLogin = false;

    //启动引导页(第一次安装)
    private View frameGuide;
    /**
     * The views and adapter from here down are used only on the first-install guide path.
     */
    private ViewPager mViewPager;
    private FixedIndicatorView indicator;
    private Button guideNext;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Assigned in onCreate before the adapter is attached, because getViewForTab inflates tabs
     * with it.
     */
    private LayoutInflater inflate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载导航页
        setContentView(R.layout.activity_show);
        // Must follow setContentView, since initView looks up views from that layout.
        initView();
        //第一次安装
        if (Config.getIns().isFirstInstall()) {
            //隐藏启动页
            showImage.setVisibility(View.GONE);

            //显示导航页面
            frameGuide.setVisibility(View.VISIBLE);

            indicatorViewPager = new IndicatorViewPager(indicator, mViewPager);
            inflate = LayoutInflater.from(getApplicationContext());
            // The adapter is a field initializer, so it already exists when onCreate runs.
            indicatorViewPager.setAdapter(adapter);

            indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {

                @Override
                public void onIndicatorPageChange(int preItemPosition, int currentItemPosition) {
                    // With two guide images, position 1 is the last page, so the indicator is
                    // swapped for the next button there. If the images array changes length, this
                    // constant has to change with it.
                    if (currentItemPosition == 1) {
                        indicator.setVisibility(View.GONE);
                        guideNext.setVisibility(View.VISIBLE);
                    } else {
                        guideNext.setVisibility(View.GONE);
                        indicator.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {//不是第一次安装
            //隐藏导航页
            frameGuide.setVisibility(View.GONE);

            showImage.setVisibility(View.VISIBLE);
            // The translucent status bar is applied only on the splash path, not on the guide.
            setStatusTranslucent();

            autoLogin = Config.getIns().isAutoLogin();
            if (autoLogin) {
                // Both calls only schedule work, so the Intent is never started here. Every path
                // then runs on the main thread through mHandler, which means the two flags are
                // read and written one step at a time.
                loginTask();
                showStartPage();
            } else {
                // With auto-login off, no request is made and the splash is skipped.
                Intent showIntent = new Intent(ShowActivity.this, LoginActivity.class);
                startActivity(showIntent);
                finish();
            }

        }


    }

    /**
     * 控件初始化
     */
    private void initView() {
        //启动引导页
        showImage = (ImageView) findViewById(R.id.start_page);
        //启动导航页
        frameGuide = findViewById(R.id.frame_guide);
        mViewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        indicator = (FixedIndicatorView) findViewById(R.id.guide_indicator);
        guideNext = (Button) findViewById(R.id.guide_next);
        guideNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the flag makes the next launch take the splash path instead of the
                // guide.
                Config.getIns().setFirstInstall(false);
                Intent showIntent = new Intent(ShowActivity.this, LoginActivity.class);
                startActivity(showIntent);
                finish();
            }
        });

    }


    /**
     * 显示启动引导页
     */
    private void showStartPage() {
        // mHandler was built on the main thread, so this runnable and handleMessage never overlap.
        // Example: if the login fails after 400 ms, message 2 sets loginEnd, and at 1500 ms this
        // runnable sees it and navigates.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pastShowTime = true;
                // The isFinishing check keeps a second LoginActivity from starting once the other
                // path has already finished the screen.
                if (!isFinishing() && loginEnd) {
                    Intent showIntent = new Intent(ShowActivity.this, LoginActivity.class);
                    startActivity(showIntent);
                    finish();
                }
            }
        }, 1500L);
    }

    /**
     * 透明状态栏
     */
    private void setStatusTranslucent() {
        // FLAG_TRANSLUCENT_STATUS is only available from API level 19.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 登录
     */
    private void loginTask() {
        try {
            // The saved server address, user name and password from Config are used to log in
            // again without asking the user.
            String serverAddr = Config.getIns().getServerAddr(); // 当前的服务器地址
            String name = Config.getIns().getName();// 当前的用户名
            String psw = Config.getIns().getPsw();// 当前的密码

            RequestParams params = new RequestParams();
            params.put("username", name);
            // The password is passed through StringUtil2.md5Upper before it is sent.
            params.put("password", StringUtil2.md5Upper(psw));
            params.put("passwordLevel", PswdLevelBusiness.getIns().calculatePswdLevel(name, psw).value);
            params.put("mac", PointMath.getMac(this));
            // Only the host part of the saved server address is sent; see getLoginAddr.
            params.put("loginAddr", getLoginAddr(serverAddr));
            params.put("captcha", "");
            params.put("captchaKey", "");

            // The login URL is built by inserting the common base URL into the login format
            // string.
            String url = String.format(Constants.URL.login, Constants.URL.getCommon_url());

            System.out.println("url--->" + url);

            AsyncHttpExecute.getIns().execute(url, params,
                    new NetCallBack(this, true) {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            Logger.info(TAG, "onSuccess response--->" + response);
                            LoginBody loginBody = AsyncHttpExecute.getIns().parser(response,
                                    LoginBody.class);
                            // A response that cannot be parsed counts as a failed login.
                            if (null == loginBody) {
                                mHandler.sendEmptyMessage(2);
                                return;
                            }
                            // Both a status other than 200 and a blank session ID are reported as
                            // failure through the same message.
                            if (200 != loginBody.getStatus()) {
                                mHandler.sendEmptyMessage(2);
                            } else if (StringUtil2.isBlank(loginBody.getParams()
                                    .getSessionID())) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                // The session ID, ports and platform flags are stored in Config
                                // before message 3 is sent, so they are in place by the time
                                // LoginActivity opens.
                                Config.getIns().setSessionID(
                                        loginBody.getParams().getSessionID());
                                Config.getIns().setMspHttpPort(loginBody.getParams().getMspHttpPort());
                                Config.getIns().setHasMultipleStore(loginBody.getParams().getHasMultipleStore());
                                Config.getIns().setIsComplexBuilding(loginBody.getParams().getPlatformId());
                                Config.getIns().setAutoLogin(true);

                                PushServer pushServer = loginBody.getParams().getPushServer();
                                // The push server block may be absent, and in that case the stored
                                // push address and port are left as they were.
                                if (pushServer != null) {
                                    Config.getIns().setPushIp(pushServer.getPushServerAddr());
                                    Config.getIns().setPushPort(pushServer.getPushServerPort());
                                }

                                /**
                                 * 初始化TempData中的数据
                                 */
                                TempData.getIns().setLoginData(loginBody.getParams());
                                // Model information is parsed only when the application has
                                // isUseModelAccess set.
                                if (MyApplication.getInstance().isUseModelAccess) {
                                    MyApplication.getInstance().analystModelInfo(
                                            loginBody.getParams().getModel());
                                }
                                LoginBusiness.getIns().analystVersionInfo(
                                        loginBody.getParams().getVersion());

                                if (MyApplication.getInstance().isUseModelAccess) {
                                    MyApplication.isUseNewInterfaceForVideoDoor = true;
                                    ModelAccessController.getIns()
                                            .analystWorkshopModelInfo(
                                                    loginBody.getParams().getPlatformId(),
                                                    loginBody.getParams().getModel());
                                }
                                // Success is signalled only after every value has been stored.
                                mHandler.sendEmptyMessage(3);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String response,
                                              Throwable throwable) {
                            // The failure path still calls the base NetCallBack handling before
                            // reporting message 2.
                            super.onFailure(statusCode, headers, response, throwable);
                            Logger.info(TAG, "onFailure response--->" + response);
                            mHandler.sendEmptyMessage(2);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Message 2 means the login failed and message 3 means it succeeded; any other code is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Turning auto-login off means the next launch goes directly to LoginActivity
                    // without trying again.
                    Config.getIns().setAutoLogin(false);
                    loginEnd = true;
                    //如果导航页面结束并且页面不在结束状态
                    if (!isFinishing() && pastShowTime) {
                        Intent showIntent = new Intent(ShowActivity.this, LoginActivity.class);
                        startActivity(showIntent);
                        finish();
                    }
                    break;
                case 3:
                    // Both outcomes lead to LoginActivity; they differ only in the auto-login flag
                    // they store.
                    Config.getIns().setAutoLogin(true);
                    loginEnd = true;
                    //如果导航页面结束并且页面不在结束状态
                    if (!isFinishing() && pastShowTime) {
                        Intent showIntent = new Intent(ShowActivity.this, LoginActivity.class);
                        startActivity(showIntent);
                        finish();
                    }
                    break;
                default:
                    break;

            }
        }

    };

    private String getLoginAddr(String strHttp) {
        String strRet = null;
        if (!StringUtil2.isBlank(strHttp)) {
            int nPos = strHttp.lastIndexOf("/");
            if (nPos != -1) {
                int nPos2 = strHttp.lastIndexOf(":");
                if (nPos2 == -1 || nPos2 < nPos) {
                    strRet = strHttp.substring(nPos + 1);
                } else {
                    strRet = strHttp.substring(nPos + 1, nPos2);
                }
            }
        }
        return strRet;
    }

    /**
     * Tabs come from the tab_guide layout, while pages are plain full-size Views whose background
     * is one of the guide images.
     */
    private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
        private int[] images = new int[]{R.drawable.introduction1, R.drawable.introduction2};

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Relies on inflate having been set in onCreate before the adapter was attached.
                convertView = inflate.inflate(R.layout.tab_guide, container, false);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = new View(getApplicationContext());

                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The background is set on every call, not just on creation, because a recycled
            // convertView may have held another position's image.
            convertView.setBackgroundResource(images[position]);
            return convertView;
        }

    };
}
