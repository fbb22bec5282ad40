/*
 * Runs a random store spot check: a tap on the radar frame starts looping needle and pulse
 * animations, then after a delay asks RadarBiz for a random store. In complex-building mode it
 * then walks the resource tree through getSubNodeData, picking a random child at each step. Region
 * nodes are descended into, offline stores trigger another pick, and an online store ends the
 * search and shows the result panel. The fields pid, storeID, storeName, bean and store carry the
 * current draw between the network callbacks and onClick. The play button opens one of two preview
 * screens, chosen by the parsed subsystem version.
 */
package com.hikvision.ivms8720.visit.random;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.framework.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.common.utils.StringUtil;
import com.hikvision.ivms8720.login.bean.VersionData;
import com.hikvision.ivms8720.monitorvideo.MonitorLiveActivity;
import com.hikvision.ivms8720.resource.bean.SubResourceBody;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.resource.bean.SubResourceParam;
import com.hikvision.ivms8720.resource.newinterface.PreviewPlaybackHomeActivity;
import com.hikvision.ivms8720.visit.random.bean.JsonRandomStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RadarActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = RadarActivity.class.getSimpleName();
    /**
     * 抽查规则
     * 1. 	到最小一级存在一摄像头，即结束抽查，跳转门店预览or列表页。
     * 2.	利用雷达动画掩盖整个过程，提升视觉体验。
     * 3.	抽中的摄像头信息作为核心参数用于跳转
     * 4.	支持手动重新抽取
     */

    //源数据
    private String pid; //区域编码
    /**
     * Starts as the store ID from the random-store response, is overwritten with each region
     * node's ID while descending, and is the parent ID sent to getSubNodeData.
     */
    private int storeID;//门店ID
    private String storeName;//门店名称
    /**
     * Last node drawn by loadStoreSubResources and passed to PreviewPlaybackHomeActivity; it is
     * only assigned on the complex-building path.
     */
    private SubResourceNodeBean bean;
    /**
     * Rebuilt from each random-store response and passed to MonitorLiveActivity.
     */
    private StoreBean store;

    private ImageView radarNeedle;//雷达指针
    private ImageView radarRoundBig;//扩散圆 大 / 小
    private ImageView radarRoundSmall;
    private TextView radarTip;//提示
    private RelativeLayout frameRadar;//抽查主界面
    private ImageView resultThumbnail;//筛选结果预览图
    private ImageView resultPlay;//进入预览的按钮
    private TextView resultName;//筛选结果门店名称
    private TextView resultChange;//重新抽查按钮
    private LinearLayout frameResult;//抽查结果的主view
    /**
     * Subsystem version with its first character and any text from the first '_' at or after index
     * 5 removed, e.g. "2.5.2"; it stays null if no matching entry exists, and the play button then
     * does nothing.
     */
    private String systemVersion;

    //补间动画集合
    private AnimationSet scaleAndAlphaAnim;//圆圈的补间动画
    private AnimationSet scaleAndAlphaAnimCopy;
    private RotateAnimation rotateAnim;//雷达指针的转动动画

    private RadarBiz mBiz=RadarBiz.getInstance();

    /**
     * True while the activity is stopped; both network callbacks return early when it is set, so
     * no views are touched and the draw chain stops.
     */
    private boolean isStop=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);
        // Must run before the play button is used, because onClick reads systemVersion.
        analystVersionInfo(TempData.getIns().getLoginData().getVersion());
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStop=false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop=true;
    }

    private void initView() {
        initBaseView();
        mTitle.setText(R.string.title_ac_random_visit);
        mBack.setOnClickListener(this);
        mRightOperation.setVisibility(View.GONE);

        radarNeedle = (ImageView) findViewById(R.id.radar_needle);
        radarRoundSmall = (ImageView) findViewById(R.id.radar_round_small);
        radarRoundBig = (ImageView) findViewById(R.id.radar_round_big);
        radarTip = (TextView) findViewById(R.id.radar_tip);
        frameRadar = (RelativeLayout) findViewById(R.id.frame_radar);
        resultThumbnail = (ImageView) findViewById(R.id.result_thumbnail);
        resultPlay = (ImageView) findViewById(R.id.result_play);
        resultName = (TextView) findViewById(R.id.result_name);
        resultChange = (TextView) findViewById(R.id.result_change);
        frameResult = (LinearLayout) findViewById(R.id.frame_result);

        frameRadar.setOnClickListener(this);
        resultPlay.setOnClickListener(this);
        resultChange.setOnClickListener(this);
    }

    private void initData() {
        // The needle turns from 0 to 359 degrees about its own centre, repeating endlessly, once
        // every 2000 ms at constant speed.
        rotateAnim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.setDuration(2000);
        rotateAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_radar:
                clickFrameRadarAction();
                break;
            case R.id.result_play:
                if (systemVersion != null) {
                    // Deletes the character at index 3 to turn a dotted version into a decimal:
                    // "2.5.2" becomes "2.52", which compares equal to 2.52 and takes the first
                    // branch.
                    Double v = Double.valueOf(new StringBuilder(systemVersion).replace(3, 4, "").toString());
                    // Older platforms and complex-building mode use the node-based preview with
                    // the drawn node; newer platforms open live view for the store entity.
                    if (v <= 2.52 || Config.getIns().isComplexBuilding()) {
                        Intent intent = new Intent(RadarActivity.this, PreviewPlaybackHomeActivity.class);
                        intent.putExtra("flag_random_visit", true);
                        intent.putExtra("SubResourceNodeBean", bean);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(this, MonitorLiveActivity.class);
                        intent.putExtra("select_store_entity", store);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.result_change:
                // Returns to the radar view before starting a fresh draw through the same flow as
                // a first tap.
                frameResult.setVisibility(View.GONE);
                frameRadar.setVisibility(View.VISIBLE);
                clickFrameRadarAction();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }


    /**
     * 版本分析
     *
     * @param Version 版本信息
     */
    public void analystVersionInfo(String Version) {
        // 版本分析
        if (!StringUtil2.isBlank(Version)) {
            // Parse errors are only printed, leaving the list empty and systemVersion unchanged.
            List<VersionData> VersionList = new ArrayList<VersionData>();
            try {
                JSONObject jsonObject = new JSONObject(Version);
                String jsonarray = jsonObject.optString("version", "");
                Type type = new TypeToken<LinkedList<VersionData>>() {
                }.getType();
                Gson gson = new Gson();
                VersionList = gson.fromJson(jsonarray, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (VersionList != null) {
                VersionData tmpVersionData = null;
                for (int i = 0, length = VersionList.size(); i < length; i++) {
                    tmpVersionData = VersionList.get(i);
                    String nVersion = tmpVersionData.getSubSystemVersion();
                    // Only subsystem code 5 is used, and only the first such entry whose version
                    // has at least five characters.
                    if (tmpVersionData.getSubSystemCode() == 5
                            && !TextUtils.isEmpty(nVersion) && nVersion.length() >= 5) {
                        // Keeps the text between the first character and the first '_' at or after
                        // index 5: "V2.5.2_x" has '_' at index 6, giving "2.5.2".
                        int index = nVersion.indexOf("_", 5);
                        nVersion = nVersion.substring(1, index);
                        systemVersion = nVersion;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Enters the searching state and starts the request; click handling on the radar frame is
     * turned off while searching.
     */
    public void clickFrameRadarAction() {
        radarTip.setText(R.string.tip_radar_searching);
        frameRadar.setClickable(false);
        radarNeedle.startAnimation(rotateAnim);
        // The big circle is given the small circle's drawable before it starts animating.
        radarRoundBig.setImageResource(R.drawable.radar_round_small);
        radarRoundBig.startAnimation(createAnim());
        radarRoundSmall.setVisibility(View.INVISIBLE);
        // Starting the second pulse 750 ms later, half of the 1500 ms pulse period, makes the two
        // circles pulse alternately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                radarRoundSmall.setVisibility(View.VISIBLE);
                radarRoundSmall.startAnimation(createAnim());
            }
        }, 750);

        // load data
        loadRandomStoreTask();
    }

    /**
     * Loads a new set from the XML resource on each call, so the two circles never share one
     * animation instance, then makes every child repeat forever with a 1500 ms period.
     */
    private AnimationSet createAnim() {
        AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.radar_scale_alpha_anim);
        anim.setInterpolator(new LinearInterpolator());
        for (Animation a : anim.getAnimations()) {
            a.setRepeatCount(-1);
            a.setDuration(1500);
        }
        return anim;
    }

    private void loadRandomStoreTask(){
        // The request is sent after 2000 ms, one full needle turn; the method is also called again
        // after every empty or failed drill-down, each time with the same delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBiz.getRandomStore(new NetCallBackJson(RadarActivity.this,true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Responses arriving after onStop are dropped before the base class
                        // handles them.
                        if(isStop){
                            return;
                        }
                        super.onSuccess(statusCode, headers, responseString);
                        try {
                            // Any parse error or missing params object lands in the catch, which
                            // only logs, so the radar keeps animating.
                            JsonRandomStore result=new Gson().fromJson(responseString,JsonRandomStore.class);
                            pid=result.getParams().getPid();
                            storeID=result.getParams().getStoreID();
                            storeName=StringUtil.replaceNull(result.getParams().getStoreName());
                            store=new StoreBean();
                            store.setCameraRegionSyscode(result.getParams().getCameraRegionSyscode());
                            store.setIdValue(result.getParams().getStoreID());
                            store.setName(StringUtil.replaceNull(result.getParams().getStoreName()));
                            store.setPid(result.getParams().getPid());
                            // Complex buildings drill into the store's child nodes, starting with
                            // parent node type 1; otherwise the store itself is the result.
                            if(Config.getIns().isComplexBuilding()){
                                loadStoreSubResources(1);
                            }else{
                                frameRadar.setVisibility(View.GONE);
                                frameResult.setVisibility(View.VISIBLE);
                                resultName.setText(storeName);
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG,"loadRandomStoreTask==>>onSuccess: 数据解析出错   "+e.getMessage());
                            //nodata
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // Failure ends the search: the animations are cleared, but the result
                        // panel is not shown.
                        ToastUtil.showShortToast(RadarActivity.this, "没有符合的门店");
                        radarNeedle.clearAnimation();
                        radarRoundBig.clearAnimation();
                        radarRoundSmall.clearAnimation();
                    }
                });
            }
        }, 2000);

    }

    /**
     * Requests the children of storeID under the given parent node type and draws one at random
     * from the page returned.
     */
    private void loadStoreSubResources(int nodeType){

        mBiz.getSubNodeData(storeID, nodeType, new NetCallBackJson(this,true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(isStop){
                    return;
                }
                super.onSuccess(statusCode, headers, responseString);
                try {
                    SubResourceBody subResourceBody = AsyncHttpExecute.getIns().parser(
                            responseString, SubResourceBody.class);
                    // A missing body, missing params or a non-200 status restarts the whole draw
                    // from a new random store.
                    if(subResourceBody==null || subResourceBody.getParams() == null || subResourceBody.getStatus()!=200){
                        Logger.info(TAG,"subResourceBody is null, or not 200");
                        // no data  reload
                        loadRandomStoreTask();
                    }else {
                        SubResourceParam subResourceParam = subResourceBody.getParams();
                        if (subResourceParam == null || subResourceParam.getNodeList() == null || subResourceParam.getNodeList().size() == 0){
                            Logger.info(TAG,"subResourceParam/node is null, or empty");
                            //nodata  reload
                            loadRandomStoreTask();
                        } else {
                            int size=subResourceParam.getNodeList().size();
                            // Picks a uniform index in 0..size-1: with 4 nodes, a Math.random() of
                            // 0.6 gives index 2.
                            int index=(int)(Math.random()*size);
                            bean=subResourceParam.getNodeList().get(index);
                            // Node type 2 is a region: its ID becomes the new parent and the
                            // request repeats with parent type 2, one level deeper. Node types
                            // other than 2 and 3 end the callback with no further request.
                            if(bean.getNodeType()==2){//区域--再规划
                                pid=bean.getPid();
                                storeID=bean.getId();
                                storeName=StringUtil.replaceNull(bean.getName());
                                loadStoreSubResources(2);

                            }else if(bean.getNodeType()==3){//门店
                                // For an offline store, storeID is unchanged, so the current
                                // parent is queried again with type 1 for another pick.
                                if(bean.getIsOnline()==0){
                                    //不在线，重新抽取
                                    loadStoreSubResources(1);
                                }else{
                                    // An online store ends the search, and bean now holds it for
                                    // the play button.
                                    frameRadar.setVisibility(View.GONE);
                                    frameResult.setVisibility(View.VISIBLE);
                                    storeName=StringUtil.replaceNull(bean.getName());
                                    resultName.setText(storeName);
                                }

                            }

                        }
                    }

                } catch (Exception e) {
                    Logger.debug(TAG,"loadStoreSubResources==>>onSuccess: 数据解析出错   "+e.getMessage());
                    //nodata
                    ToastUtil.showShortToast(RadarActivity.this,R.string.toast_no_camera);
                    loadRandomStoreTask();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only the base handling runs; the animations keep going and no retry is made.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

}
