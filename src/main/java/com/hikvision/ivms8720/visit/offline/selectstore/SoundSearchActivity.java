/*
 * Lets the user speak a store name, turns the speech into text with the iFlytek SpeechRecognizer,
 * and searches stores by that text one page at a time. Recognized fragments collect in mIatResults
 * until the final one arrives; their joined text is then put into searchContent. A watcher on
 * searchContent resets paging, starts the search and moves the text to the head of the history
 * list. loadStoresTask appends each returned page to mStoreList and mStoreNameList, and tapping a
 * store opens a rating screen chosen from its patrol flags. History is loaded from Config when the
 * screen starts and written back in onDestroy.
 */
package com.hikvision.ivms8720.visit.offline.selectstore;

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
import com.hikvision.ivms8720.common.utils.JsonParser;
import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;
import com.hikvision.ivms8720.selectstore.bean.JsonStoreByName;
import com.hikvision.ivms8720.visit.offline.storesrating.ArrangedStoreRatingActivity;
import com.hikvision.ivms8720.visit.offline.storesrating.TemporaryStoreRatingActivity;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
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
 * 
 * 功能描述：语音搜索门店列表<br> 
 *
 */
public class SoundSearchActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = SoundSearchActivity.class.getSimpleName();
    
    /**
     * Resolved by its full name to the selectstore package's StoreChartBusiness singleton;
     * loadStoresTask uses it for paged name searches.
     */
    private com.hikvision.ivms8720.selectstore.StoreChartBusiness mBiz = com.hikvision.ivms8720.selectstore.StoreChartBusiness.getInstance();
    
    /**
     * Holds the screen's views, filled once in initView; clear is a footer inflated on its own
     * rather than found in the activity layout.
     */
    class ViewHolder
    {
        TextView searchContent;//搜索内容
        
        PullToRefreshListView listResult;//搜索结果
        
        TextView empty;
        
        TextView historyTip;//历史记录提示
        
        ListView listHistory;//历史记录
        
        TextView microTip;//麦克风下方的文字提示
        
        ImageView microBtn;//麦克风图标
        
        ImageView circleInner;//内圈圆
        
        ImageView circleOuter;//外圈圆
        
        View clear;//清空按钮
    }
    
    private ViewHolder mViewHolder = new ViewHolder();//view容器
    
    /**
     * Number of result pages already loaded for the current text; 0 means none, and the next
     * request asks for curPage + 1. The text watcher resets it to 0.
     */
    private int curPage = 0;//当前页码
    
    /**
     * Store count the server reports with the first page; together with curPage and
     * Constants.PAGENUM it decides whether more pages remain.
     */
    private int totalStores = 0;//总门店
    
    //<流水号,内容>
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();//语音识别结果
    
    /**
     * Stores in display order; entry i matches mStoreNameList entry i and result list position i +
     * 1.
     */
    private List<SubResourceNodeBean> mStoreList = new ArrayList<SubResourceNodeBean>();//门店信息
    
    /**
     * Backing list of resultAdapter, rebuilt from mStoreList after each page so the two stay
     * index-aligned.
     */
    private List<String> mStoreNameList = new ArrayList<String>();//门店名称
    
    /**
     * Most recent search first, capped at Constants.SOUND_HISTORY_SIZE by the text watcher and
     * kept free of duplicates; loaded in initData and saved in onDestroy.
     */
    private List<String> historyList = new ArrayList<String>();//历史记录列表
    
    private ArrayAdapter historyAdapter;//历史记录adapter
    
    private ArrayAdapter resultAdapter;//搜索结果adapter
    
    private int regionID = -1;//行政区域id
    
    private CommonConstant.REGION region;
    
    private String regionName;
    
    private int storeID;
    
    private String storeName;
    
    /**
     * Two separately loaded copies of the same effect, so the inner and outer rings can each run
     * with their own start time.
     */
    private AnimationSet scaleAndAlphaAnim;
    
    private AnimationSet scaleAndAlphaAnimCopy;
    
    private Class target;
    
    /**
     * Silence timeouts in milliseconds, kept as strings because setParameter takes string values;
     * used for VAD_BOS and VAD_EOS.
     */
    private static final String StartTimeOut = "4000";
    
    private static final String EndTimeOut = "1000";
    
    /**
     * Created in configSound and released in onDestroy; each microphone tap starts a new listening
     * session on it.
     */
    private SpeechRecognizer mIat;
    
    private InitListener mInitListener;
    
    private RecognizerListener mRecognizerListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_search);
        
        // initView must come first: initData fills the views and adapters it creates, and
        // configSound attaches a watcher to searchContent, which would otherwise still be null.
        this.initView();
        this.initData();
        this.configAnimation();
        this.configSound();
    }
    
    private void initView()
    {
        this.initBaseView();
        mBack.setOnClickListener(this);
        
        mRightImg.setVisibility(View.GONE);
        mTitle.setText(R.string.title_sound_search);
        
        mViewHolder.searchContent = (TextView)findViewById(R.id.search_content);
        mViewHolder.listResult = (PullToRefreshListView)findViewById(R.id.list_result);
        mViewHolder.empty = (TextView)findViewById(R.id.empty);
        mViewHolder.historyTip = (TextView)findViewById(R.id.history_tip);
        mViewHolder.listHistory = (ListView)findViewById(R.id.list_history);
        // Inflated without a parent and later added as the history list's footer; its inner
        // R.id.clear view gets the click listener.
        mViewHolder.clear = getLayoutInflater().inflate(R.layout.clear_btn, null);
        mViewHolder.microTip = (TextView)findViewById(R.id.microphone_tip);
        mViewHolder.microBtn = (ImageView)findViewById(R.id.microphone_btn);
        mViewHolder.circleInner = (ImageView)findViewById(R.id.circle_inner);
        mViewHolder.circleOuter = (ImageView)findViewById(R.id.circle_outer);
        
        mViewHolder.listResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 判断当前用户是否拥有巡店权限或者点评权限，否则弹出Toast
                if (Config.getIns().isComplexBuilding() || Config.getIns().hasPlanExecution())
                {
                    // Positions from this list are one greater than mStoreList indices, so
                    // position 1 is the first store and one is subtracted.
                    SubResourceNodeBean bean = mStoreList.get(position - 1);
                    Logger.info(TAG, "选择的门店信息：" + bean.toString());
                    
                    // isProcessed 是否处理（安排巡检的情况代表，是否处理）
                    // isConfigPatrol 是否配置巡店（1：配置，0：未配置）（1：是安排巡检，0：是临时巡检）
                    Class<?> clazz = null;
                    // isConfigPatrol 0 opens the temporary rating screen; 1 with isProcessed 0
                    // opens the arranged one, and 1 with isProcessed 1 the temporary one. Any
                    // other combination leaves clazz null, so nothing opens.
                    if (bean.getIsConfigPatrol() == 0)
                    {
                        clazz = TemporaryStoreRatingActivity.class;
                    }
                    else if (bean.getIsConfigPatrol() == 1)
                    {
                        if (bean.getIsProcessed() == 0)
                        {
                            clazz = ArrangedStoreRatingActivity.class;
                        }
                        else if (bean.getIsProcessed() == 1)
                        {
                            clazz = TemporaryStoreRatingActivity.class;
                        }
                    }
                    if (clazz != null)
                    {
                        Intent intent = new Intent(SoundSearchActivity.this, clazz);
                        intent.putExtra("SubResourceNodeBean", bean);
                        startActivity(intent);
                    }
                }
                else
                {
                    ToastUtil.showShortToast(SoundSearchActivity.this, R.string.toast_no_assessment_permission);
                }
            }
        });
        
        mViewHolder.listResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            // Left empty, so page 1 is only loaded through a text change, never by pulling down.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Asks for the next page of the current text; loadStoresTask itself decides
                // whether one remains or only shows the no-more toast.
                loadStoresTask(mViewHolder.searchContent.getEditableText().toString());
            }
        });
        
        mViewHolder.listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The footer's position equals historyList.size(), past the last entry, so tapping
                // the footer row is ignored here.
                if (position <= historyList.size() - 1)
                {
                    String history = historyList.get(position);
                    // Setting the text fires the watcher, which searches again and moves this
                    // entry back to the top of the history.
                    mViewHolder.searchContent.setText(history);
                }
            }
        });
        
        mViewHolder.clear.findViewById(R.id.clear).setOnClickListener(this);
        mViewHolder.microBtn.setOnClickListener(this);
        
        // Both adapters wrap the live lists directly, so editing a list and calling
        // notifyDataSetChanged is enough to refresh its rows.
        historyAdapter = new ArrayAdapter(this, R.layout.estore_stores_list_item, R.id.tv_name, historyList);
        
        // The footer is added before setAdapter, which older Android versions require.
        mViewHolder.listHistory.addFooterView(mViewHolder.clear);
        mViewHolder.listHistory.setAdapter(historyAdapter);
        
        resultAdapter = new ArrayAdapter(this, R.layout.estore_stores_list_item, R.id.tv_name, mStoreNameList);
        mViewHolder.listResult.setEmptyView(mViewHolder.empty);
        mViewHolder.listResult.setAdapter(resultAdapter);
    }
    
    private void initData()
    {
        // Results and the empty text stay hidden until a first response arrives; loadStoresTask
        // makes the list visible on success or failure.
        mViewHolder.listResult.setVisibility(View.GONE);
        mViewHolder.empty.setVisibility(View.GONE);
        if (Config.getIns().isComplexBuilding())
        {
            mViewHolder.microTip.setText(R.string.sound_unpressed_tip_center);
        }
        else
        {
            mViewHolder.microTip.setText(R.string.sound_unpressed_tip);
        }
        
        historyList.addAll(Config.getIns().getSoundSearchHistory());
        
        // With no saved history the list is hidden; otherwise the adapter is told about the
        // entries just added.
        if (historyList.isEmpty())
        {
            mViewHolder.listHistory.setVisibility(View.GONE);
        }
        else
        {
            mViewHolder.listHistory.setVisibility(View.VISIBLE);
            historyAdapter.notifyDataSetChanged();
        }
        regionID = -1;
        region = CommonConstant.REGION.NATION;
        regionName = "全国";
        target = (Class)getIntent().getSerializableExtra("target_activity");
    }
    
    private void configAnimation()
    {
        scaleAndAlphaAnim = (AnimationSet)AnimationUtils.loadAnimation(this, R.anim.microphone_scale_alpha_anim);
        scaleAndAlphaAnim.setInterpolator(new LinearInterpolator());
        // Repeat count and duration are set on every child animation, so each one loops endlessly
        // with a 1500 ms cycle.
        for (Animation anim : scaleAndAlphaAnim.getAnimations())
        {
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1500);
        }
        
        // A separate instance gives the outer ring its own timing, so it can start 750 ms after
        // the inner one, half of the 1500 ms cycle.
        scaleAndAlphaAnimCopy = (AnimationSet)AnimationUtils.loadAnimation(this, R.anim.microphone_scale_alpha_anim);
        scaleAndAlphaAnimCopy.setInterpolator(new LinearInterpolator());
        for (Animation anim : scaleAndAlphaAnimCopy.getAnimations())
        {
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1500);
        }
    }
    
    /**
     * 
     * 配置科大讯飞Sdk<br> 
     * 设置语音听写需要的参数和监听器
     * 
     */
    private void configSound()
    {
        mInitListener = new InitListener()
        {
            @Override
            public void onInit(int code)
            {
                Log.d(TAG, "SpeechRecognizer init() code = " + code);
                // A failed init is only logged; a later startListening call reports its own error
                // code to the user.
                if (code != ErrorCode.SUCCESS)
                {
                    Logger.error("sound", "语音初始化失败，错误码：" + code);
                }
            }
        };
        
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        
        mIat.setParameter(SpeechConstant.PARAMS, null);
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, StartTimeOut);
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, EndTimeOut);
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        // 设置音频保存格式，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recording of each session is saved as msc/iat.wav under the external storage root.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        
        mRecognizerListener = new RecognizerListener()
        {
            
            @Override
            public void onBeginOfSpeech()
            {
                
                Logger.info("sound", "mRecognizerListener==>>onBeginOfSpeech()       sdk内部录音机已经准备好了，用户可以开始语音输入");
            }
            
            @Override
            public void onError(SpeechError error)
            {
                Logger.debug("sound", "mRecognizerListener==>>onError()    error detail:" + error.getErrorDescription());
                // Only error code 10118 gets its own toast, but every error resets the microphone
                // UI so that another tap can start listening.
                if (error.getErrorCode() == 10118)
                {
                    ToastUtil.showShortToast(SoundSearchActivity.this, R.string.toast_sound_error_10118);
                }
                stopAnimation();
            }
            
            @Override
            public void onEndOfSpeech()
            {
                Logger.debug("sound", "mRecognizerListener==>>onEndOfSpeech()    已经进入识别过程，不再接受语音输入");
                // Tells the user that recording has ended and recognition is now running.
                mViewHolder.microTip.setText(R.string.tip_sound_recognizing);
            }
            
            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
            {
                
            }
            
            @Override
            public void onResult(RecognizerResult results, boolean isLast)
            {
                Logger.debug("sound", "mRecognizerListener==>>onResult()    results:" + results.getResultString());
                // text holds this fragment's words, and sn is read from the same JSON to key it.
                // If parsing fails, sn stays null and the fragment is stored under a null key,
                // which LinkedHashMap accepts.
                String text = JsonParser.parseIatResult(results.getResultString());
                
                JSONObject jObj;
                String sn = null;
                try
                {
                    jObj = new JSONObject(results.getResultString());
                    sn = jObj.optString("sn");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                // key=sn表示读出来的语音，第几句，value=内容, 多次拼成一串，不会覆盖之前的
                mIatResults.put(sn, text);
                
                // Fragments are joined only on the final callback, in the insertion order
                // LinkedHashMap keeps. For example, entries sn 1 -> "A" and sn 2 -> "B" become
                // "AB".
                if (isLast)
                {
                    StringBuffer str = new StringBuffer();
                    for (String key : mIatResults.keySet())
                    {
                        str.append(mIatResults.get(key));
                    }
                    // This fires the text watcher below and so starts the search; the animation is
                    // then stopped.
                    mViewHolder.searchContent.setText(str.toString());
                    stopAnimation();
                }
            }
            
            @Override
            public void onVolumeChanged(int volume, byte[] data)
            {
                Logger.debug("sound", "返回音频数据：" + (data == null ? 0 : data.length));
            }
        };
        
        mViewHolder.searchContent.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Any change, even to empty text, resets paging and clears the shown results. A
                // search follows only for non-empty text.
                curPage = 0;
                totalStores = 0;
                mStoreList.clear();
                mStoreNameList.clear();
                resultAdapter.notifyDataSetChanged();
                
                // 搜索门店列表
                if (s.length() > 0)
                {
                    String storeName = s.toString();
                    // curPage was just set to 0, so loadStoresTask always requests page 1 here.
                    loadStoresTask(storeName);
                    // Removing first keeps entries unique, so a repeated search moves to the top
                    // instead of appearing twice.
                    historyList.remove(storeName);
                    // At the cap, adding at the head and then dropping the last entry keeps the
                    // size unchanged. For example, with a cap of 10 and 10 entries, the new text
                    // becomes entry 0 and the oldest entry is removed.
                    if (historyList.size() >= Constants.SOUND_HISTORY_SIZE)
                    {
                        historyList.add(0, storeName);
                        historyList.remove(historyList.size() - 1);
                    }
                    else
                    {
                        historyList.add(0, storeName);
                    }
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.microphone_btn:
                clickMicrophoneAction();
                break;
            case R.id.clear:
                clickClearAction();
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * 
     * 清空历史记录<br> 
     *
     */
    private void clickClearAction()
    {
        // Writes an empty list right away; onDestroy saves historyList again, which by then holds
        // only searches made after the clear.
        Config.getIns().saveSoundSearchHistory(new ArrayList<String>());
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        mViewHolder.listHistory.setVisibility(View.GONE);
        mViewHolder.historyTip.setVisibility(View.GONE);
        mViewHolder.clear.setVisibility(View.GONE);
    }
    
    /**
     * 
     * 点击麦克风按钮<br> 
     * 启动听写后播放动画，动画播放期间点击无效
     * 
     */
    private void clickMicrophoneAction()
    {
        // Ring visibility marks a session in progress: playAnimation shows the rings and
        // stopAnimation hides them, so taps made while listening are ignored.
        if (mViewHolder.circleInner.getVisibility() != View.VISIBLE)
        {
            // 移动数据分析，收集开始听写事件
            FlowerCollector.onEvent(SoundSearchActivity.this, "iat_recognize");
            
            // Drops the fragments of the previous session so they are not joined with the new
            // text.
            mIatResults.clear();
            
            // If starting fails, the animation is not played and the rings stay hidden, so the
            // button is ready for another tap.
            int ret = mIat.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS)
            {
                ToastUtil.showShortToast(SoundSearchActivity.this, "听写启动错误");
                Logger.debug("sound", "听写失败,错误码：" + ret);
            }
            else
            {
                playAnimation();
            }
        }
    }
    
    /**
     * 
     * 播放声波动画<br> 
     *
     */
    private void playAnimation()
    {
        mViewHolder.microBtn.setImageResource(R.drawable.ic_microphone_large_press);
        mViewHolder.microTip.setText(R.string.sound_pressed_tip);
        mViewHolder.microTip.setTextColor(getResources().getColor(R.color.microphone_tip));
        mViewHolder.circleInner.setVisibility(View.VISIBLE);
        mViewHolder.circleOuter.setVisibility(View.VISIBLE);
        mViewHolder.circleInner.startAnimation(scaleAndAlphaAnim);
        // The outer ring starts 750 ms later, half of a 1500 ms cycle, so the two rings pulse out
        // of step.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mViewHolder.circleOuter.startAnimation(scaleAndAlphaAnimCopy);
            }
        }, 750);
    }
    
    /**
     * 
     * 停止声波动画<br> 
     *
     */
    private void stopAnimation()
    {
        mViewHolder.microBtn.setImageResource(R.drawable.ic_microphone_large);
        mViewHolder.microTip.setText(R.string.sound_unpressed_tip);
        mViewHolder.microTip.setTextColor(getResources().getColor(R.color.white));
        mViewHolder.circleInner.setVisibility(View.INVISIBLE);
        mViewHolder.circleOuter.setVisibility(View.INVISIBLE);
        // Clearing is needed because both animations repeat indefinitely and would otherwise keep
        // running.
        mViewHolder.circleInner.clearAnimation();
        mViewHolder.circleOuter.clearAnimation();
    }
    
    /**
     * 
     * 根据名称搜索门店<br> 
     *
     * @param txtName
     */
    private void loadStoresTask(final String txtName)
    {
        // No page remains once curPage pages of Constants.PAGENUM cover totalStores. If PAGENUM
        // were 20 and totalStores 45, two pages give 40 < 45, so page 3 is requested; three pages
        // give 60 >= 45, so it stops. With curPage 0 a request is always made.
        if (curPage > 0 && (curPage * Constants.PAGENUM) >= totalStores)
        {
            // The toast and onRefreshComplete run 500 ms later on the thread that created this
            // Handler.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtil.showShortToast(SoundSearchActivity.this, R.string.estore_no_more);
                    mViewHolder.listResult.onRefreshComplete();
                }
            }, 500);
        }
        else
        {
            // The server's pages count from 1, so the request asks for curPage + 1. curPage only
            // advances after a non-empty page arrives.
            mBiz.getStoreByName(curPage + 1, txtName, new NetCallBackJson(this, false)
            {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // 结束刷新
                    mViewHolder.listResult.setVisibility(View.VISIBLE);
                    // Ends the pull-to-refresh indicator even on failure; the list is shown so its
                    // empty view can appear.
                    mViewHolder.listResult.onRefreshComplete();
                }
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    super.onSuccess(statusCode, headers, responseString);
                    // Responses that arrive while the screen is finishing are dropped without
                    // touching views.
                    if (isFinishing())
                    {
                        return;
                    }
                    // A response for a search text that has since changed belongs to an older
                    // search and is ignored.
                    if (!txtName.equals(mViewHolder.searchContent.getText().toString()))
                    {
                        return;
                    }
                    try
                    {
                        Gson gson = new Gson();
                        JsonStoreByName localJson = gson.fromJson(responseString, JsonStoreByName.class);
                        
                        // A page counts only with status 200 and a non-empty node list. Otherwise
                        // curPage stays as it is, so the next pull asks for the same page again.
                        if (localJson.getStatus() == 200 && localJson.getParams() != null && localJson.getParams().getNodeList() != null
                                && !localJson.getParams().getNodeList().isEmpty())
                        {
                            curPage++;
                            // totalStores is taken from the first page only, and clearing there
                            // makes page 1 replace any earlier list.
                            if (curPage == 1)
                            {
                                totalStores = localJson.getParams().getNUM();
                                mStoreList.clear();
                            }
                            mStoreList.addAll(localJson.getParams().getNodeList());
                            
                            // Names are rebuilt from the whole of mStoreList, so adapter row i
                            // always shows store i.
                            mStoreNameList.clear();
                            for (SubResourceNodeBean bean : mStoreList)
                            {
                                mStoreNameList.add(bean.getName());
                            }
                            
                            resultAdapter.notifyDataSetChanged();
                            mViewHolder.listResult.onRefreshComplete();
                        }
                        else
                        {
                            mViewHolder.listResult.onRefreshComplete();
                        }
                        
                    }
                    catch (Exception e)
                    {
                        // A parsing error still ends the refresh, so the indicator does not hang.
                        mViewHolder.listResult.onRefreshComplete();
                    }
                    
                    // Reached after a success, an empty page or a parse error alike, so the list
                    // becomes visible once any successful response arrives.
                    mViewHolder.listResult.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // History changes live only in memory until this point.
        Config.getIns().saveSoundSearchHistory(historyList);
        
        // 退出时取消听写并释放识别器
        mIat.cancel();
        // Listening is cancelled before the recognizer is destroyed, so no session is left running
        // on a released recognizer.
        mIat.destroy();
    }
}
