/*
 * Lets the user search stores by voice or typed text, then returns the chosen store to the calling
 * screen as an activity result. Tapping the microphone starts the speech recognizer, and the text
 * it recognizes is written into the search field. Every change to that field resets paging, sends
 * a page-1 store query and moves the text to the front of the search history. Results arrive page
 * by page, and pulling up loads the next page. The history is loaded from Config when the screen
 * opens and saved back when it is destroyed.
 */
package com.hikvision.ivms8720.chart.selectarea;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import com.framework.utils.Logger;
import com.framework.utils.ToastUtil;
import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.constant.CommonConstant;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.utils.JsonParser;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.selectstore.StoreChartBusiness;
import com.hikvision.ivms8720.selectstore.bean.JsonStoreByName;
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

/**
 * <p>语音搜索页面</p>
 */
public class SoundSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SoundSearchActivity.class.getSimpleName();

    /**
     * Shared business object that sends the paged store-by-name requests.
     */
    private StoreChartBusiness mBiz = StoreChartBusiness.getInstance();

    /**
     * Holds the view references that initView looks up; the listeners and callbacks below all read
     * them from here.
     */
    private ViewHolder mViewHolder = new ViewHolder();

    /**
     * Pulse animation for the inner ring; it has its own instance because the outer ring starts it
     * at a different time.
     */
    private AnimationSet scaleAndAlphaAnim;

    private AnimationSet scaleAndAlphaAnimCopy;

    /**
     * 实体监控点名称
     */
    private String storeName;
    /**
     * 实体监控点ID
     */
    private int storeID;

    private CommonConstant.REGION region;
    private Class target;

    /** 语音听写对象 */
    private SpeechRecognizer mIat;

    // 语音听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private static final String EndTimeOut = "1000"; // 输入语音结束时间
    private static final String StartTimeOut = "4000"; // 输入语音开始时间

    /**
     * Number of result pages loaded for the current search text; 0 means nothing has loaded yet,
     * so the next request asks for page 1.
     */
    private int curPage = 0;
    /**
     * Total match count, taken from the first page's response and used to tell when every page has
     * been loaded.
     */
    private int totalStores = 0;
    /**
     * Loaded store beans, in the same order as mStoreNameList, so a row's index in one list finds
     * its entry in the other.
     */
    private List<SubResourceNodeBean> mStoreList = new ArrayList<>();
    /**
     * Backing list of resultAdapter; it is rebuilt from mStoreList after each page arrives.
     */
    private List<String> mStoreNameList = new ArrayList<>();
    /**
     * Backing list of historyAdapter; newest search first, persisted through Config.
     */
    private List<String> historyList = new ArrayList<>();

    private ArrayAdapter resultAdapter;
    private ArrayAdapter historyAdapter;

    /**
     * Region fields sent back in the result intent; initData sets them to nationwide with id -1.
     */
    private String regionName;

    private int regionID = -1;
    
    /**
     * Assigned in configSound only after createRecognizer has already been called with this field.
     */
    private InitListener mInitListener;
    
    /**
     * Receives the recognizer's callbacks; it is passed to startListening on each microphone tap.
     */
    private RecognizerListener mRecognizerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData notifies historyAdapter.
        // configSound's TextWatcher uses resultAdapter, which initView also creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_search);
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

        mViewHolder.searchContent = (TextView) findViewById(R.id.search_content);
        mViewHolder.listResult = (PullToRefreshListView) findViewById(R.id.list_result);
        mViewHolder.empty = (TextView) findViewById(R.id.empty);
        // 历史记录的标题，“搜索记录”
        mViewHolder.historyTip = (TextView) findViewById(R.id.history_tip);
        // 历史记录列表
        mViewHolder.listHistory = (ListView) findViewById(R.id.list_history);
        // Inflated on its own rather than found in the layout, because it is added below as the
        // footer row of the history list.
        mViewHolder.clear = getLayoutInflater().inflate(R.layout.clear_btn, null);
        mViewHolder.microTip = (TextView) findViewById(R.id.microphone_tip);
        mViewHolder.microBtn = (ImageView) findViewById(R.id.microphone_btn);
        mViewHolder.circleInner = (ImageView) findViewById(R.id.circle_inner);
        mViewHolder.circleOuter = (ImageView) findViewById(R.id.circle_outer);

        mViewHolder.listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the pull-to-refresh list puts a header row before the data
                // rows, so row 1 maps to mStoreList index 0.
                SubResourceNodeBean bean = mStoreList.get(position - 1);
                Logger.info(TAG, "\u9009\u62e9\u7684\u95e8\u5e97\u4fe1\u606f\uff1a" + bean.toString());
                Intent intent = new Intent();

                // Both branches copy the same name and id; only the region type sent back differs
                // (CENTER for complex buildings, STORE otherwise).
                if (Config.getIns().isComplexBuilding()) {
                    region = CommonConstant.REGION.CENTER;
                    storeName = bean.getName();
                    storeID = bean.getId();
                } else {
                    region = CommonConstant.REGION.STORE;
                    storeName = bean.getName();
                    storeID = bean.getId();
                }

                intent.putExtra("region_name", regionName);
                intent.putExtra("region_resource_id", regionID);
                intent.putExtra("region_type", region);
                intent.putExtra("store_name", storeName);
                intent.putExtra("store_id", storeID);

                // The caller reads the region and store extras from this result; the screen then
                // closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mViewHolder.listResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads the next page for the current text; loadStoresTask decides from
                // curPage whether one exists.
                loadStoresTask(mViewHolder.searchContent.getEditableText().toString());
            }
        });

        mViewHolder.listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer clear row sits at position historyList.size(), so this check keeps
                // that row from indexing past the list.
                if (position <= historyList.size() - 1) {
                    String str = historyList.get(position);
                    // Setting the text fires afterTextChanged, which starts the search; a history
                    // tap needs no further call.
                    mViewHolder.searchContent.setText(str);
                }
            }
        });

        mViewHolder.clear.findViewById(R.id.clear).setOnClickListener(this);

        mViewHolder.microBtn.setOnClickListener(this);

        // Both adapters wrap the live lists, so a change to a list followed by
        // notifyDataSetChanged is enough to refresh the screen.
        historyAdapter = new ArrayAdapter(this, R.layout.estore_stores_list_item, R.id.tv_name, historyList);

        mViewHolder.listHistory.addFooterView(mViewHolder.clear);
        mViewHolder.listHistory.setAdapter(historyAdapter);

        resultAdapter = new ArrayAdapter(this, R.layout.estore_stores_list_item, R.id.tv_name, mStoreNameList);
        // The empty view shows only once the result list is visible and holds no rows.
        mViewHolder.listResult.setEmptyView(mViewHolder.empty);
        mViewHolder.listResult.setAdapter(resultAdapter);
    }

    private void initData() {
        // The results area stays hidden until the first response, successful or failed, makes it
        // visible.
        mViewHolder.listResult.setVisibility(View.GONE);
        mViewHolder.empty.setVisibility(View.GONE);
        if (Config.getIns().isComplexBuilding()) {
            mViewHolder.microTip.setText(R.string.sound_unpressed_tip_center);
        } else {
            mViewHolder.microTip.setText(R.string.sound_unpressed_tip);
        }
        // Copies the saved history into the adapter's list instead of replacing the list, so the
        // adapter keeps its reference.
        historyList.addAll(Config.getIns().getSoundSearchHistory());

        if (historyList.isEmpty()) {
            mViewHolder.listHistory.setVisibility(View.GONE);
        } else {
            mViewHolder.listHistory.setVisibility(View.VISIBLE);
            historyAdapter.notifyDataSetChanged();
        }
        // Default scope is nationwide; nothing on this screen changes these values before they go
        // back in the result.
        regionID = -1;
        region = CommonConstant.REGION.NATION;
        regionName = getString(R.string.nationwide);

        target = (Class) getIntent().getSerializableExtra("target_activity");
    }

    /**
     * 获取麦克风波动的动画，两个连续播放
     */
    private void configAnimation() {
        // Loads the same resource twice, once per ring. Each child animation repeats forever with
        // a 1500 ms cycle, so only clearAnimation stops it.
        scaleAndAlphaAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.microphone_scale_alpha_anim);
        scaleAndAlphaAnim.setInterpolator(new LinearInterpolator());
        List<Animation> animations = scaleAndAlphaAnim.getAnimations();
        for (Animation animation : animations) {
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(1500);
        }

        scaleAndAlphaAnimCopy = (AnimationSet) AnimationUtils
                .loadAnimation(this, R.anim.microphone_scale_alpha_anim);
        scaleAndAlphaAnimCopy.setInterpolator(new LinearInterpolator());
        List<Animation> animationsCopy = scaleAndAlphaAnimCopy.getAnimations();
        for (Animation animation : animationsCopy) {
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(1500);
        }
    }

    /**
     * 语音的初始化
     */
    private void configSound() {
        // Configures the recognizer for cloud Mandarin dictation with JSON results, no punctuation
        // and a saved WAV recording.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mIat.setParameter("params", null);
        // 设置参数
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", StartTimeOut);
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", EndTimeOut);
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");
        // 设置音频保存格式
        mIat.setParameter("audio_format", "wav");
        // 设置音频保存路径
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        /***
         * 初始化监听器
         */
        mInitListener = new InitListener() {
            @Override
            public void onInit(int code) {
                Log.d(TAG, "SpeechRecognizer init() code = " + code);
                // A non-zero code means initialization failed; it is only logged.
                if (code != 0) {
                    Logger.error("sound", "\u8bed\u97f3\u521d\u59cb\u5316\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + code);
                }
            }
        };
        /**
         * 听写监听器
         */
        mRecognizerListener = new RecognizerListener() {

            @Override
            public void onBeginOfSpeech() {
                Logger.info("sound", "mRecognizerListener==>>onBeginOfSpeech()       sdk\u5185\u90e8\u5f55\u97f3\u673a\u5df2\u7ecf\u51c6\u5907\u597d\u4e86\uff0c\u7528\u6237\u53ef\u4ee5\u5f00\u59cb\u8bed\u97f3\u8f93\u5165");
            }

            @Override
            public void onError(SpeechError error) {
                Logger.debug("sound", "mRecognizerListener==>>onError()    error detail:" + error.getErrorDescription());
                // Only this one error code shows a toast; every error resets the microphone UI.
                if(error.getErrorCode() == 10118){
                    ToastUtil.showShortToast(SoundSearchActivity.this, R.string.toast_sound_error_10118);
                }
                stopAnimation();
            }

            @Override
            public void onEndOfSpeech() {
                Logger.debug("sound", "mRecognizerListener==>>onEndOfSpeech()    \u5df2\u7ecf\u8fdb\u5165\u8bc6\u522b\u8fc7\u7a0b\uff0c\u4e0d\u518d\u63a5\u53d7\u8bed\u97f3\u8f93\u5165");
                // 提示用户正在识别中
                mViewHolder.microTip.setText(R.string.tip_sound_recognizing);
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                Logger.debug("sound", "mRecognizerListener==>>onResult()    results:" + results.getResultString());
                // A long utterance arrives as several partial results, each carrying an sn
                // sequence field.
                String text = JsonParser.parseIatResult(results.getResultString());

                String sn = null;
                // 读取json结果中的sn字段
                try {
                    JSONObject resultJson = new JSONObject(results.getResultString());
                    // If the JSON fails to parse, sn stays null and the text is stored under a
                    // null key, which the LinkedHashMap allows.
                    sn = resultJson.optString("sn");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The map keeps insertion order, so joining its values on the last result gives
                // the segments in arrival order. A repeated sn overwrites its earlier text.
                mIatResults.put(sn, text);
                if (isLast) {
                    StringBuffer resultBuffer = new StringBuffer();
                    for (String key : mIatResults.keySet()) {
                        resultBuffer.append(mIatResults.get(key));
                    }
                    // Writing the joined text into the field fires afterTextChanged, which runs
                    // the search.
                    mViewHolder.searchContent.setText(resultBuffer.toString());
                    stopAnimation();
                }
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                Logger.debug("sound", "\u8fd4\u56de\u97f3\u9891\u6570\u636e\uff1a" + (data == null ? 0 : data.length));
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        };

        mViewHolder.searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 搜索请求发出时，把页码设为首页
                curPage = 0;
                // A new text means a new search, so the paging state and any earlier results are
                // cleared before the page-1 request.
                totalStores = 0;
                mStoreList.clear();
                mStoreNameList.clear();
                resultAdapter.notifyDataSetChanged();
                // An empty field only clears results; no request is sent and history is not
                // touched.
                if (s.length() > 0) {
                    String curSearch = s.toString();

                    loadStoresTask(curSearch);
                    // The text is first removed so a repeat search moves to the front instead of
                    // appearing twice.
                    historyList.remove(curSearch);
                    // Caps the history: with the list full, inserting makes it one longer and the
                    // oldest entry is then dropped. For example, with a limit of 10 and 10
                    // entries, adding a new one briefly gives 11, then the last is removed,
                    // leaving 10.
                    if (historyList.size() >= Constants.SOUND_HISTORY_SIZE) {
                        historyList.add(0, curSearch);
                        historyList.remove(historyList.size() - 1);
                    } else {
                        historyList.add(0, curSearch);
                    }
                    historyAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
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

            default:
                break;
        }
    }

    private void clickBackAction() {
        finish();
    }

    private void clickClearAction() {

        // Clears the saved history right away instead of waiting for onDestroy. The history views
        // are then hidden.
        Config.getIns().saveSoundSearchHistory(new ArrayList<String>());
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        mViewHolder.listHistory.setVisibility(View.GONE);
        mViewHolder.historyTip.setVisibility(View.GONE);
        mViewHolder.clear.setVisibility(View.GONE);
    }

    private void clickMicrophoneAction() {
        // The visible inner ring marks a listening session in progress, so a second tap while
        // listening is ignored.
        if (mViewHolder.circleInner.getVisibility() == View.VISIBLE) {
            return;
        }
        FlowerCollector.onEvent(SoundSearchActivity.this, "iat_recognize");
        // Segments from the previous utterance are discarded so the new result is not appended to
        // old text.
        mIatResults.clear();
        // A non-zero return means listening did not start; the toast shows and the animation is
        // not played.
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            ToastUtil.showShortToast(SoundSearchActivity.this, "\u542c\u5199\u542f\u52a8\u9519\u8bef");
            Logger.debug("sound", "\u542c\u5199\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + ret);
        } else{
            playAnimation();
            
        }
    }

    private void playAnimation() {
        mViewHolder.microBtn.setImageResource(R.drawable.ic_microphone_large_press);
        mViewHolder.microTip.setText(R.string.sound_pressed_tip);
        mViewHolder.microTip.setTextColor(getResources().getColor(R.color.microphone_tip));
        mViewHolder.circleInner.setVisibility(View.VISIBLE);
        mViewHolder.circleOuter.setVisibility(View.VISIBLE);

        mViewHolder.circleInner.startAnimation(scaleAndAlphaAnim);
        // The outer ring starts 750 ms later, half of the 1500 ms cycle, so the two rings pulse in
        // alternation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewHolder.circleOuter.startAnimation(scaleAndAlphaAnimCopy);
            }
        }, 750);
    }

    /**
     * Called on the final result and on any recognizer error; it restores the idle icon, tip text
     * and hidden rings.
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

    private void loadStoresTask(String name) {
        // Stops once at least one page has loaded and curPage * PAGENUM reaches totalStores. For
        // example, with PAGENUM 20 and 45 stores, after three pages 60 >= 45, so a pull-up only
        // shows the no-more toast. The 500 ms delay lets the refresh indicator finish before it is
        // closed.
        if (curPage > 0 && curPage * Constants.PAGENUM >= totalStores) {
            // load all
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShortToast(SoundSearchActivity.this, R.string.estore_no_more);
                    mViewHolder.listResult.onRefreshComplete();
                }
            }, 500);
        } else {
            // Always requests curPage + 1; curPage itself advances only when a non-empty page
            // arrives.
            mBiz.getStoreByName(curPage + 1, name, new NetCallBackJson(this, false) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    mViewHolder.listResult.setVisibility(View.VISIBLE);
                    mViewHolder.listResult.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    // Responses that arrive after the screen starts finishing are dropped before
                    // any view is touched.
                    if (isFinishing()) {
                        return;
                    }
                    // A response for a search text that has since changed belongs to an older
                    // search and is ignored.
                    if (!name.equals(mViewHolder.searchContent.getText().toString())) {
                        return;
                    }
                    try {
                        Gson gson = new Gson();
                        JsonStoreByName jsonStore = gson.fromJson(responseBody, JsonStoreByName.class);

                        // Only a status-200 response with a non-empty node list counts as a page.
                        // Any other response just closes the refresh indicator, and paging state
                        // stays as it was.
                        if (jsonStore.getStatus() == 200 && jsonStore.getParams() != null
                                && jsonStore.getParams().getNodeList() != null && !jsonStore.getParams().getNodeList().isEmpty()) {
                            curPage = curPage + 1;
                            // The first page sets the total used by the end-of-data check and
                            // clears any rows left from earlier.
                            if (curPage == 1) {
                                totalStores = jsonStore.getParams().getNUM();
                                mStoreList.clear();
                            }

                            mStoreList.addAll(jsonStore.getParams().getNodeList());

                            // The name list is rebuilt from all loaded beans rather than appended
                            // to, so it stays index-aligned with mStoreList.
                            mStoreNameList.clear();
                            for (SubResourceNodeBean bean : mStoreList) {
                                mStoreNameList.add(bean.getName());
                            }

                            resultAdapter.notifyDataSetChanged();
                            mViewHolder.listResult.onRefreshComplete();
                        } else {
                            mViewHolder.listResult.onRefreshComplete();
                        }
                    } catch (Exception e) {
                        // A parse failure or null field in the response is swallowed; the
                        // indicator closes and the loaded rows stay.
                        mViewHolder.listResult.onRefreshComplete();
                    }
                    // The list is shown even after a failed parse, so the empty view can appear
                    // when no rows loaded.
                    mViewHolder.listResult.setVisibility(View.VISIBLE);

                }
            });
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the in-memory history, including the searches made on this screen, then releases
        // the recognizer.
        Config.getIns().saveSoundSearchHistory(historyList);
        mIat.cancel();
        mIat.destroy();
    }

    /**
     * Plain holder of the views that initView looks up once; the listeners reach them through
     * mViewHolder.
     */
    class ViewHolder {
        TextView searchContent;
        PullToRefreshListView listResult;
        TextView empty;

        TextView historyTip;
        ListView listHistory;
        View clear;

        TextView microTip;
        ImageView microBtn;

        ImageView circleInner;
        ImageView circleOuter;
    }
}
