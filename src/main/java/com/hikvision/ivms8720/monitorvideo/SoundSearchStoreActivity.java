/*
 * Lets the user find stores by name, either by speaking into the cloud speech recognizer or by
 * tapping a past keyword, and opens the chosen store in MonitorLiveActivity. Both paths only set
 * the search text field; its TextWatcher is the one trigger that resets paging, requests stores
 * and moves the keyword to the front of the history list. Store results are appended page by page
 * on pull-up into mStoreList, and a parallel name list feeds the ArrayAdapter. History is read
 * from Config at start, written back in onDestroy, and can be wiped with the footer button. The
 * inner circle's visibility doubles as the "listening" flag.
 */
package com.hikvision.ivms8720.monitorvideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.utils.Logger;
import com.framework.utils.ToastUtil;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.entity.StoreBean;
import com.hikvision.ivms8720.common.utils.JsonParser;
import com.hikvision.ivms8720.monitorvideo.bean.SoundSearchBean;
import com.hikvision.ivms8720.monitorvideo.business.VideoVisitBusiness;
import com.hikvision.ivms8720.selectstore.StoreChartBusiness;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundSearchStoreActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SoundSearchStoreActivity.class.getSimpleName();
    /**
     * Singleton business object held by the screen; none of the methods here call it.
     */
    private StoreChartBusiness mBiz = StoreChartBusiness.getInstance();

    /**
     * Holds the views looked up once in initView so later callbacks reach them without more
     * findViewById calls.
     */
    private ViewHolder mViewHolder = new ViewHolder();
    private SpeechRecognizer mIat;
    private InitListener mInitListener;
    private RecognizerListener mRecognizerListener;
    /**
     * Two separate copies of the same pulse animation, one per ring, so each ring runs its own
     * timeline.
     */
    private AnimationSet scaleAndAlphaAnim;
    private AnimationSet scaleAndAlphaAnimCopy;
    private ArrayAdapter historyAdapter;
    private ArrayAdapter resultAdapter;

    // 分页
    private int curPage = 0;
    /**
     * Store count from the first successful page; loadStoresTask compares curPage * PAGENUM
     * against it to decide whether another page exists.
     */
    private int totalStores = 0;
    /**
     * Partial dictation results keyed by their sn field; the LinkedHashMap keeps arrival order so
     * the pieces join in sequence.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 搜索列表
    private List<StoreBean> mStoreList = new ArrayList<>();
    /**
     * Kept index-aligned with mStoreList: entry i is the name of store i, which lets a row
     * position map back to its StoreBean.
     */
    private List<String> mStoreNameList = new ArrayList<>();
    // 搜索历史信息
    private List<String> historyList = new ArrayList<>();

    // 区域信息(默认为全国)
    private int storeID;
    /**
     * Search scope starts as the whole nation, with regionID -1 meaning no specific region;
     * initData sets these again.
     */
    private CommonConstant.REGION region;
    private String regionName;
    private int regionID = -1;
    // 语音说话的静默值
    private final static String StartTimeOut = "4000";
    private final static String EndTimeOut = "1000";
    private String storeName;
    /**
     * Activity class read from the "target_activity" extra; nothing else in this class reads it.
     */
    private Class target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_search);

        // initView must run first: initData and configSound use the views and adapters it creates.
        initView();
        initData();
        configAnimation();
        configSound();
    }

    private void initView() {
        initBaseView();

        mBack.setOnClickListener(this);
        mRightImg.setVisibility(View.GONE);
        mTitle.setText(R.string.title_sound_search);

        mViewHolder.searchContent = (TextView) this.findViewById(R.id.search_content);
        mViewHolder.listResult = (PullToRefreshListView) this.findViewById(R.id.list_result);
        mViewHolder.empty = (TextView) this.findViewById(R.id.empty);
        mViewHolder.historyTip = (TextView) this.findViewById(R.id.history_tip);
        mViewHolder.listHistory = (ListView) this.findViewById(R.id.list_history);
        // The clear button is inflated rather than found, because it is added below as the history
        // list's footer.
        mViewHolder.clear = getLayoutInflater().inflate(R.layout.clear_btn, null);
        mViewHolder.microTip = (TextView) this.findViewById(R.id.microphone_tip);
        mViewHolder.microBtn = (ImageView) this.findViewById(R.id.microphone_btn);
        mViewHolder.circleInner = (ImageView) this.findViewById(R.id.circle_inner);
        mViewHolder.circleOuter = (ImageView) this.findViewById(R.id.circle_outer);

        mViewHolder.listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 项被点击时，跳转到商铺视频列表界面
                Intent intent = new Intent(SoundSearchStoreActivity.this,
                        MonitorLiveActivity.class);
                // Subtracts one so the list row position maps to an index in mStoreList; position
                // 1 reads index 0.
                StoreBean storeBean = mStoreList.get(position - 1);
                intent.putExtra("select_store_entity", (Parcelable) storeBean);
                startActivity(intent);
            }
        });
        mViewHolder.listResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down does nothing; only pull-up loads another page.
                return;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Re-runs the search for the current text; loadStoresTask either fetches the next
                // page or reports that none is left.
                loadStoresTask(mViewHolder.searchContent.getEditableText().toString());
            }
        });
        mViewHolder.listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer clear button is the row after the last history item, so its position
                // is historyList.size() or more.
                if (position > historyList.size() - 1) {// 点击的是列表底部的清除按钮
                    return;
                }

                String keyword = historyList.get(position);
                mViewHolder.searchContent.setText(keyword);
            }
        });
        mViewHolder.clear.findViewById(R.id.clear).setOnClickListener(this);
        mViewHolder.microBtn.setOnClickListener(this);

        historyAdapter = new ArrayAdapter<String>(this, R.layout.estore_stores_list_item, R.id.tv_name,
                historyList);
        // The footer has to be added before setAdapter so the ListView wraps the adapter with it.
        mViewHolder.listHistory.addFooterView(mViewHolder.clear);
        mViewHolder.listHistory.setAdapter(historyAdapter);

        resultAdapter = new ArrayAdapter<String>(this, R.layout.estore_stores_list_item, R.id.tv_name,
                mStoreNameList);
        // With the empty view set, the list shows it whenever resultAdapter has no rows.
        mViewHolder.listResult.setEmptyView(mViewHolder.empty);
        mViewHolder.listResult.setAdapter(resultAdapter);
    }

    private void initData() {
        // Both the result list and its empty view stay hidden until the first server response.
        mViewHolder.listResult.setVisibility(View.GONE);
        mViewHolder.empty.setVisibility(View.GONE);

        if (Config.getIns().isComplexBuilding()) {
            mViewHolder.microTip.setText(R.string.sound_unpressed_tip_center);
        } else {
            mViewHolder.microTip.setText(R.string.sound_unpressed_tip);
        }

        // Copies the saved keywords into historyList, which the history adapter already wraps,
        // then refreshes only if anything was loaded.
        historyList.addAll(Config.getIns().getSoundSearchHistory());
        if (historyList.isEmpty()) {
            mViewHolder.listHistory.setVisibility(View.GONE);
        } else {
            mViewHolder.listHistory.setVisibility(View.VISIBLE);
            historyAdapter.notifyDataSetChanged();
        }

        regionID = -1;
        region = CommonConstant.REGION.NATION;
        regionName = "全国";

        // Null if the starting intent carried no "target_activity" extra.
        target = (Class) getIntent().getSerializableExtra("target_activity");
    }

    private void configAnimation() {
        scaleAndAlphaAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.microphone_scale_alpha_anim);
        // Both sets get a linear interpolator, a 1500 ms duration and infinite repeats, so a ring
        // keeps pulsing until clearAnimation is called.
        scaleAndAlphaAnim.setInterpolator(new LinearInterpolator());
        List<Animation> animations = scaleAndAlphaAnim.getAnimations();
        for (Animation animation : animations) {
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(1500);
        }
        // Loaded a second time so the outer ring has an independent instance that can start later.
        scaleAndAlphaAnimCopy = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.microphone_scale_alpha_anim);
        scaleAndAlphaAnimCopy.setInterpolator(new LinearInterpolator());
        animations = scaleAndAlphaAnimCopy.getAnimations();
        for (Animation animation : animations) {
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(1500);
        }

    }

    private void configSound() {
        // 注册Listener
        mInitListener = new InitListener() {
            @Override
            public void onInit(int code) {
                Log.d(TAG, "SpeechRecognizer init() code = " + code);
                // A nonzero code means initialization failed; it is only logged, and
                // startListening will later report its own error code.
                if (code != 0) {
                    Logger.error("sound", "语音初始化失败，错误码：" + code);
                }
            }
        };

        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // Setting "params" to null clears earlier parameters before the ones below are applied.
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("result_type", "json");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", StartTimeOut);
        mIat.setParameter("vad_eos", EndTimeOut);
        mIat.setParameter("asr_ptt", "0");
        mIat.setParameter("audio_format", "wav");

        // 设置音频保存路径
        mIat.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");

        mRecognizerListener = new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                Logger.info("sound", "mRecognizerListener==>>onBeginOfSpeech()       " +
                        "sdk内部录音机已经准备好了，用户可以开始语音输入");
            }

            @Override
            public void onError(SpeechError error) {
                Logger.debug("sound", "mRecognizerListener==>>onError()    error detail:" +
                        error.getErrorDescription());
                // Only error 10118 shows a toast; every error still stops the animation, which
                // re-enables the microphone button.
                if (error.getErrorCode() == 10118) {
                    ToastUtil.showShortToast(SoundSearchStoreActivity.this,
                            R.string.toast_sound_error_10118);
                }
                stopAnimation();
            }

            @Override
            public void onEndOfSpeech() {
                Logger.debug("sound", "mRecognizerListener==>>onEndOfSpeech()    已经进入识别过程，不再接受语音输入");
                // Tells the user that input has closed and recognition is running, until onResult
                // or onError resets the tip.
                mViewHolder.microTip.setText(R.string.tip_sound_recognizing);
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                // 听写结果可能多次返回，完整的识别内容是多次结果的累加；
                // isLast等于true时会话结束。
                Logger.debug("sound", "mRecognizerListener==>>onResult()    results:" + results.getResultString());
                // Each callback carries one JSON fragment; its text is extracted here and its sn
                // is read separately to order it.
                String text = JsonParser.parseIatResult(results.getResultString());
                String sn = null;
                // 读取json结果中的sn字段
                try {
                    JSONObject resultJson = new JSONObject(results.getResultString());
                    // optString gives an empty string when sn is absent, and sn stays null if the
                    // JSON fails to parse; either way the text is still stored under that key.
                    sn = resultJson.optString("sn");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A repeated sn overwrites the earlier text for that key instead of adding a
                // second entry.
                mIatResults.put(sn, text);
                // On the last fragment the pieces are joined in insertion order; for example,
                // "open" under sn 1 and "store" under sn 2 join as "openstore". Setting the text
                // then fires the TextWatcher, which runs the search.
                if (isLast) {
                    StringBuilder resultBuffer = new StringBuilder();
                    for (String key : mIatResults.keySet()) {
                        resultBuffer.append(mIatResults.get(key));
                    }
                    mViewHolder.searchContent.setText(resultBuffer.toString());
                    stopAnimation();
                }
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                Logger.debug("sound", "返回音频数据：" + (data == null ? 0 : data.length));
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        };


        // Every change to the search text, whether typed, dictated or picked from history,
        // restarts the search from page zero.
        mViewHolder.searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 重置分页
                curPage = 0;
                totalStores = 0;
                mStoreList.clear();
                mStoreNameList.clear();
                resultAdapter.notifyDataSetChanged();

                // Clearing the text empties the results but starts no search and adds nothing to
                // history.
                if (s.length() > 0) {
                    final String keyword = s.toString();
                    loadStoresTask(keyword);

                    // 捕捉历史信息
                    historyList.remove(keyword);
                    // The keyword is removed first so it is never listed twice. If the list is
                    // then at SOUND_HISTORY_SIZE, it is inserted at the front and the oldest entry
                    // at the end is dropped; a keyword that was already present brings the size
                    // down by one, so it takes the else branch.
                    if (historyList.size() >= Constants.SOUND_HISTORY_SIZE) {
                        historyList.add(0, keyword);
                        historyList.remove(historyList.size() - 1);
                    } else {
                        historyList.add(0, keyword);
                    }

                    historyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves the microphone, the history footer's clear button and the title
        // bar's back button, told apart by view id.
        switch (v.getId()) {
            case R.id.microphone_btn:
                clickMicrophoneAction();
                break;
            case R.id.clear:
                clickClearAction();
                break;
            case R.id.title_back:
                clickBackAction();
                break;
        }
    }

    private void clickBackAction() {
        finish();
    }

    /**
     * 清除搜索历史信息
     */
    private void clickClearAction() {
        // Saves an empty list straight away, so the history stays cleared even before onDestroy
        // saves again.
        Config.getIns().saveSoundSearchHistory(new ArrayList<String>());
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        mViewHolder.listHistory.setVisibility(View.GONE);
        mViewHolder.historyTip.setVisibility(View.GONE);
        mViewHolder.clear.setVisibility(View.GONE);
    }

    private void clickMicrophoneAction() {
        // A visible inner circle means a dictation session is running, so further taps are ignored
        // until stopAnimation hides it.
        if (mViewHolder.circleInner.getVisibility() != View.VISIBLE) {
            // 移动数据分析，收集开始听写事件
            FlowerCollector.onEvent(this, "iat_recognize");
            // Drops fragments from the previous session so they are not joined into the new
            // result.
            mIatResults.clear();

            // A nonzero return means the session did not start, so the animation is not played and
            // the button stays usable.
            int ret = mIat.startListening(mRecognizerListener);
            if (ret != 0) {
                ToastUtil.showShortToast(this, "听写启动错误");
                Logger.debug("sound", "听写失败,错误码：" + ret);
            } else {
                playAnimation();
            }
        }
    }

    private void playAnimation() {
        mViewHolder.microBtn.setImageResource(R.drawable.ic_microphone_large_press);
        mViewHolder.microTip.setText(R.string.sound_pressed_tip);
        mViewHolder.microTip.setTextColor(getResources().getColor(R.color.microphone_tip));
        mViewHolder.circleInner.setVisibility(View.VISIBLE);
        mViewHolder.circleOuter.setVisibility(View.VISIBLE);
        mViewHolder.circleInner.startAnimation(scaleAndAlphaAnim);
        // The outer ring starts 750 ms later, half of the 1500 ms cycle, so the two rings pulse
        // out of phase.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewHolder.circleOuter.startAnimation(scaleAndAlphaAnimCopy);
            }
        }, 750);
    }

    /**
     * Called from onError and the final onResult; hiding the inner circle re-enables
     * clickMicrophoneAction.
     */
    private void stopAnimation() {
        mViewHolder.microBtn.setImageResource(R.drawable.ic_microphone_large);
        mViewHolder.microTip.setText(R.string.sound_unpressed_tip);
        mViewHolder.microTip.setTextColor(getResources().getColor(R.color.white));
        mViewHolder.circleInner.setVisibility(View.INVISIBLE);
        mViewHolder.circleOuter.setVisibility(View.INVISIBLE);
        mViewHolder.circleInner.clearAnimation();
        mViewHolder.circleOuter.clearAnimation();
    }

    /**
     * 语音识别后点击搜索商铺
     *
     * @param keyword 搜索关键字
     */
    private void loadStoresTask(String keyword) {
        // Stops once a page has loaded and curPage * PAGENUM has reached totalStores. After a
        // first page of 12 stores, curPage is 1 and totalStores 12, so the next pull-up stops
        // whenever PAGENUM is 12 or more. The toast and onRefreshComplete are delayed 500 ms so
        // the refresh indicator can show before it is dismissed.
        if ((curPage > 0) && (curPage * Constants.PAGENUM >= totalStores)) {
            // 没有更多数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShortToast(SoundSearchStoreActivity.this,
                            R.string.estore_no_more);
                    mViewHolder.listResult.onRefreshComplete();
                }
            }, 500);
        } else {
            // 搜索关键字，回来进行处理
            VideoVisitBusiness.getInstance()
                    .getStoreByName(keyword,
                            new NetCallBackJson(SoundSearchStoreActivity.this, false) {

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String responseBody, Throwable error) {
                                    super.onFailure(statusCode, headers, responseBody, error);
                                    mViewHolder.listResult.setVisibility(View.VISIBLE);
                                    mViewHolder.listResult.onRefreshComplete();
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String responseBody) {
                                    super.onSuccess(statusCode, headers, responseBody);
                                    // Drops the response once the activity is finishing, so no
                                    // views are touched after it closes.
                                    if (SoundSearchStoreActivity.this.isFinishing()) {
                                        return;
                                    }
                                    // A response for a search text that has since changed
                                    // belongs to an older search and is ignored.
                                    if (!keyword.equals(mViewHolder.searchContent.getText().toString())) {
                                        return;
                                    }
                                    // 对数据进行处理
                                    try {
                                        Gson gson = new Gson();
                                        SoundSearchBean soundSearchBean = gson.fromJson(responseBody, SoundSearchBean.class);
                                        // The lists change only for status 200 with a non-empty
                                        // params list; any other reply, or a parse exception, just
                                        // ends the refresh.
                                        if ((soundSearchBean.getStatus() == 200) && (soundSearchBean.getParams() != null)
                                                && (soundSearchBean.getParams().size() > 0)) {
                                            // 存储数据
                                            curPage++;
                                            // curPage is incremented first, so the value 1 marks
                                            // the first page, which sets totalStores and replaces
                                            // old results instead of appending.
                                            if (curPage == 1) {
                                                totalStores = soundSearchBean.getParams().size();
                                                mStoreList.clear();
                                            }
                                            mStoreList.addAll(soundSearchBean.getParams());

                                            // The name list is rebuilt from all of mStoreList, not
                                            // just the new page, to keep both lists index-aligned.
                                            mStoreNameList.clear();
                                            for (StoreBean bean : mStoreList) {
                                                mStoreNameList.add(bean.getName());
                                            }
                                            resultAdapter.notifyDataSetChanged();
                                            mViewHolder.listResult.onRefreshComplete();
                                        } else {
                                            mViewHolder.listResult.onRefreshComplete();
                                        }

                                    } catch (Exception e) {
                                        mViewHolder.listResult.onRefreshComplete();
                                    }

                                    // The list becomes visible after any success, including empty
                                    // replies, so its empty view can appear; stale or late replies
                                    // return before this point.
                                    mViewHolder.listResult.setVisibility(View.VISIBLE);

                                }
                            });
        }
    }

    /**
     * Holds no state beyond view references, filled once in initView.
     */
    class ViewHolder {
        TextView microTip;
        TextView searchContent;
        ImageView microBtn;
        ImageView circleInner;
        ImageView circleOuter;
        TextView empty;
        TextView historyTip;
        View clear;
        ListView listHistory;
        PullToRefreshListView listResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the history in its current order, newest first, for the next visit.
        Config.getIns().saveSoundSearchHistory(historyList);
        // The session is cancelled before the recognizer is destroyed, so a dictation still
        // running at exit is ended first.
        mIat.cancel();
        mIat.destroy();
    }
}
