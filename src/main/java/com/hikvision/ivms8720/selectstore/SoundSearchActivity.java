/*
 * Searches stores by voice. A cloud speech recognizer writes the recognized text into the search
 * box, and each change of that text resets paging and starts a paged store-by-name query. The same
 * change moves the text to the front of a bounded history list. Pulling up on the result list
 * fetches the next page until the reported total is reached. Tapping a store starts the activity
 * class passed in the launching intent, with region and store extras. History is loaded from
 * Config when the screen starts, saved back in onDestroy, and emptied by the footer clear button.
 */
package com.hikvision.ivms8720.selectstore;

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

public class SoundSearchActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = SoundSearchActivity.class.getSimpleName();
	private StoreChartBusiness mBiz = StoreChartBusiness.getInstance();
	private ViewHolder mViewHolder = new ViewHolder();
	private ArrayAdapter resultAdapter;
	private ArrayAdapter historyAdapter;
	/**
	 * Number of result pages loaded for the current text; 0 means nothing has loaded yet, and the
	 * next request asks for page curPage + 1.
	 */
	private int curPage = 0;
	/**
	 * Total match count taken from the first page's NUM field; loadStoresTask compares it against
	 * the number of pages loaded so far.
	 */
	private int totalStores = 0;
	class ViewHolder {
		ImageView microBtn;
		ImageView circleInner;
		ImageView circleOuter;
		TextView searchContent;
		PullToRefreshListView listResult;
		TextView empty;
		TextView historyTip;
		ListView listHistory;
		View clear;
		TextView microTip;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		mViewHolder.historyTip = (TextView) findViewById(R.id.history_tip);
		mViewHolder.listHistory = (ListView) findViewById(R.id.list_history);
		mViewHolder.clear = getLayoutInflater().inflate(R.layout.clear_btn, null);
		mViewHolder.microTip  = (TextView) findViewById(R.id.microphone_tip);
		mViewHolder.microBtn = (ImageView) findViewById(R.id.microphone_btn);
		mViewHolder.circleInner = (ImageView) findViewById(R.id.circle_inner);
		mViewHolder.circleOuter = (ImageView) findViewById(R.id.circle_outer);
		mViewHolder.listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions in this list are one ahead of mStoreList, so one is subtracted.
                // mStoreNameList is rebuilt from mStoreList after each page, which keeps rows and
                // stores index-aligned.
                SubResourceNodeBean store = mStoreList.get(position - 1);
                Logger.info(TAG, "选择的门店信息：" + store.toString());
                Intent intent = new Intent(SoundSearchActivity.this, target);
                // Both branches set the same name and id; only the region type differs, CENTER for
                // complex buildings and STORE otherwise. The region name and id are still the
                // nationwide defaults set in initData.
                if (Config.getIns().isComplexBuilding()) {
                    region = CommonConstant.REGION.CENTER;
                    storeName = store.getName();
                    storeID = store.getId();
                } else {
                    region = CommonConstant.REGION.STORE;
                    storeName = store.getName();
                    storeID = store.getId();
                }
                intent.putExtra("region_name", regionName);
                intent.putExtra("region_resource_id", regionID);
                intent.putExtra("region_type", region);
                intent.putExtra("store_name", storeName);
                intent.putExtra("store_id", storeID);
                intent.putExtra("sound_select_store",true);
                startActivity(intent);
            }
        });
		mViewHolder.listResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Pages with whatever text the box holds now, so the next page belongs to the
            	// query on screen.
            	loadStoresTask(mViewHolder.searchContent.getEditableText().toString());
            }
        });
		mViewHolder.listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The clear footer is also a row, at position historyList.size(), so positions
				// past the last entry are ignored. Setting the text fires the TextWatcher, which
				// runs the search again and moves the entry to the front of the history.
				if (position <= historyList.size() - 1) {
					String content = historyList.get(position);
					mViewHolder.searchContent.setText(content);
				}
			}
		});
		mViewHolder.clear.findViewById(R.id.clear).setOnClickListener(this);
		mViewHolder.microBtn.setOnClickListener(this);
		// Backed directly by historyList, so any change to that list needs notifyDataSetChanged to
		// appear.
		historyAdapter = new ArrayAdapter<String>(this, R.layout.estore_stores_list_item, R.id.tv_name, historyList);
		// The footer is added before setAdapter, an order that older Android versions require for
		// list footers.
		mViewHolder.listHistory.addFooterView(mViewHolder.clear);
		mViewHolder.listHistory.setAdapter(historyAdapter);
		// Shows mStoreNameList, which loadStoresTask rebuilds; the click handler reads the
		// matching mStoreList entry.
		resultAdapter = new ArrayAdapter<String>(this, R.layout.estore_stores_list_item, R.id.tv_name, mStoreNameList);
		mViewHolder.listResult.setEmptyView(mViewHolder.empty);
		mViewHolder.listResult.setAdapter(resultAdapter);
	}
	
	private void initData() {
		// Both stay hidden until the first query reply makes the result list visible.
		mViewHolder.listResult.setVisibility(View.GONE);
		mViewHolder.empty.setVisibility(View.GONE);
		if(Config.getIns().isComplexBuilding()){
			mViewHolder.microTip.setText(R.string.sound_unpressed_tip_center);
		} else {
			mViewHolder.microTip.setText(R.string.sound_unpressed_tip);
		}
			
		
		// Needs initView to have run first, because historyAdapter must already exist before it is
		// notified.
		historyList.addAll(Config.getIns().getSoundSearchHistory());
		if (historyList.isEmpty()) {
			mViewHolder.listHistory.setVisibility(View.GONE);
		} else {
			mViewHolder.listHistory.setVisibility(View.VISIBLE);
			historyAdapter.notifyDataSetChanged();
		}
		// Defaults sent with every store pick: a nationwide region with id -1 and the name "全国".
		regionID = -1;
		region  = CommonConstant.REGION.NATION;
		regionName = "全国";
		target = (Class) getIntent().getSerializableExtra("target_activity");
	}
	
	private void configAnimation() {
		// Two separate instances of the same animation are loaded so that each ring can have its
		// own start time, since the outer ring starts later.
		scaleAndAlphaAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.microphone_scale_alpha_anim);
		scaleAndAlphaAnim.setInterpolator(new LinearInterpolator());//设置插值器
		//循环播放
		for (Animation a : scaleAndAlphaAnim.getAnimations()) {
			// Each child animation repeats forever with a 1500 ms cycle; stopAnimation ends them
			// with clearAnimation.
			a.setRepeatCount(Animation.INFINITE);
			a.setDuration(1500);
		}
		
		scaleAndAlphaAnimCopy = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.microphone_scale_alpha_anim);
		scaleAndAlphaAnimCopy.setInterpolator(new LinearInterpolator());
		for (Animation a : scaleAndAlphaAnimCopy.getAnimations()) {
			a.setRepeatCount(Animation.INFINITE);
			a.setDuration(1500);
		}
	}
	
	// 语音听写对象
    private SpeechRecognizer mIat;
    private AnimationSet scaleAndAlphaAnim;
    private AnimationSet scaleAndAlphaAnimCopy;
    private InitListener mInitListener;
    private String storeName;
    private int storeID;
    private CommonConstant.REGION region;
    private String regionName;
    private int regionID = -1;
    private Class target;
    
	// 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private List<SubResourceNodeBean> mStoreList = new ArrayList<SubResourceNodeBean>();
    private List<String> mStoreNameList = new ArrayList<String>();
    private List<String> historyList = new ArrayList<String>();
	/**
	 * Silence limits in milliseconds, passed as strings: 4000 ms with no speech at the start, or
	 * 1000 ms of silence after speech, ends listening.
	 */
	private static final String StartTimeOut = "4000";
	private static final String EndTimeOut = "1000";
	private RecognizerListener mRecognizerListener;
    
	/**
	 * Configures the recognizer, builds its listeners and attaches the search box watcher. It must
	 * run after initView, because it touches searchContent and resultAdapter.
	 */
	private void configSound() {
        // 初始化识别无UI识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// 设置参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		// 设置语言
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		//设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, StartTimeOut);
		//设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, EndTimeOut);

		//设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,"0");

		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
		
		mInitListener = new InitListener() {
			
			@Override
			public void onInit(int code) {
				Log.d(TAG, "SpeechRecognizer init() code = " + code);
		        // A failed init is only logged; the microphone button stays usable.
		        if (code != ErrorCode.SUCCESS) {
		      	Logger.error("sound", "语音初始化失败，错误码：" + code);
		      }			
			}
		};
		
		mRecognizerListener = new RecognizerListener() {

            @Override
            public void onBeginOfSpeech() {
                Logger.info("sound", "mRecognizerListener==>>onBeginOfSpeech()       sdk内部录音机已经准备好了，用户可以开始语音输入");
            }

            @Override
            public void onEndOfSpeech() {
                Logger.debug("sound", "mRecognizerListener==>>onEndOfSpeech()    已经进入识别过程，不再接受语音输入");
                mViewHolder.microTip.setText(R.string.tip_sound_recognizing);
            }

            @Override
            public void onError(final SpeechError error) {
                Logger.debug("sound", "mRecognizerListener==>>onError()    error detail:" + error.getErrorDescription());
            	// Only error 10118 gets a toast. Every error stops the animation, which also
            	// clears the listening state that clickMicrophoneAction checks.
            	if (error.getErrorCode() == 10118) {
            		ToastUtil.showShortToast(SoundSearchActivity.this, R.string.toast_sound_error_10118);
            	}
                stopAnimation();
                
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }

            @Override
            public void onResult(final RecognizerResult results, boolean isLast) {
            	Logger.debug("sound", "mRecognizerListener==>>onResult()    results:" + results.getResultString());
    			
            	// Each partial result is turned into text here; the raw JSON is parsed again below
            	// to get its segment number.
            	String text = JsonParser.parseIatResult(results.getResultString());

            	String sn = null;
            	// 读取json结果中的sn字段
            	try {
            	    JSONObject resultJson = new JSONObject(results.getResultString());
            	    // If the JSON cannot be parsed, sn stays null and the text is stored under a
            	    // null key, which LinkedHashMap allows.
            	    sn = resultJson.optString("sn");
            	} catch (JSONException e) {
            	    e.printStackTrace();
            	}

            	// A result with an sn seen before replaces that segment's earlier text.
            	mIatResults.put(sn, text);
            	// Only the last result writes to the box: segments "A" under sn 1 and "B" under sn
            	// 2 give "AB". Setting the text fires the TextWatcher, which starts the search.
            	if (isLast) {
            		StringBuffer resultBuffer = new StringBuffer();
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
        };

        mViewHolder.searchContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any change, including clearing the box, resets paging and empties the results
				// before deciding whether to search.
				curPage = 0;
				totalStores = 0;
				mStoreList.clear();
				mStoreNameList.clear();
				resultAdapter.notifyDataSetChanged();
				// Empty text starts no search and leaves the history unchanged.
				if (s.length() > 0 ) {
					String search = s.toString();
					loadStoresTask(search);
					// Removing the text first moves a repeated search to the front instead of
					// listing it twice. When the list is already full, the new entry is inserted
					// first and the last one dropped. With the limit at N and N entries, the list
					// briefly holds N + 1, then N.
					historyList.remove(search);
					if (historyList.size() >= Constants.SOUND_HISTORY_SIZE) {
						historyList.add(0, search);
						historyList.remove(historyList.size() - 1);
					} else {
						historyList.add(0, search);
					}
					historyAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// One handler serves the back button, the microphone button and the clear footer inside
		// the history list.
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
		// Saves an empty history right away, then hides the list, its tip and the footer.
		Config.getIns().saveSoundSearchHistory(new ArrayList<String>());
		historyList.clear();
		historyAdapter.notifyDataSetChanged();
		mViewHolder.listHistory.setVisibility(View.GONE);
		mViewHolder.historyTip.setVisibility(View.GONE);
		mViewHolder.clear.setVisibility(View.GONE);
	}

	private void clickMicrophoneAction() {
		// 动画播放中表示正在听写，不重复启动
		if (mViewHolder.circleInner.getVisibility() != View.VISIBLE) {
			FlowerCollector.onEvent(SoundSearchActivity.this, "iat_recognize");
            // Segments from an earlier session are dropped so they are not joined into the new
            // text.
            mIatResults.clear();
            // The animation, and with it the visible inner ring used as the busy flag, starts only
            // when listening has started. After a failure the flag stays off, so the button can be
            // tapped again.
            int ret = mIat.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS) {

                ToastUtil.showShortToast(this, "听写启动错误");
                Logger.debug("sound", "听写失败,错误码："
                        + ret);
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
    	// The outer ring starts 750 ms later, half of the 1500 ms cycle, so the two rings pulse in
    	// turn.
    	new Handler().postDelayed(new Runnable() {
			public void run() {
				mViewHolder.circleOuter.startAnimation(scaleAndAlphaAnimCopy);
			}
		}, 750);
	}
	
	private void stopAnimation() {
		mViewHolder.microBtn.setImageResource(R.drawable.ic_microphone_large);
		// The tip is reset to the idle text, and the rings are made invisible, which clears the
		// listening flag.
		mViewHolder.microTip.setText(R.string.sound_unpressed_tip);
		mViewHolder.microTip.setTextColor(getResources().getColor(R.color.white));
		mViewHolder.circleInner.setVisibility(View.INVISIBLE);
		mViewHolder.circleOuter.setVisibility(View.INVISIBLE);
		mViewHolder.circleInner.clearAnimation();
		mViewHolder.circleOuter.clearAnimation();
	}
	
	
	
	/**
	 * 获取门店列表.
	 */
	private void loadStoresTask(final String search) {
		// The last page is reached once at least one page is loaded and pages times PAGENUM is at
		// least totalStores. With a page size of 20 and 45 stores, after 3 pages 60 >= 45, so no
		// request is sent. The toast and the end of the pull state then come 500 ms later.
		if (curPage > 0 && curPage * Constants.PAGENUM >= totalStores) {
			// 已经到最后一页
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ToastUtil.showShortToast(SoundSearchActivity.this,
							R.string.estore_no_more);
					mViewHolder.listResult.onRefreshComplete();
				}
			}, 500);
		} else {
			// Asks for the next page. curPage only advances on a non-empty successful reply, so a
			// failed or empty reply leaves the same page to be requested next time.
			mBiz.getStoreByName(curPage + 1 , search, new NetCallBackJson(
					SoundSearchActivity.this, false) {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					super.onFailure(arg0, arg1, arg2, arg3);
					// A failure still shows the result area and ends the pull state, so the list
					// does not stay in its loading state.
					mViewHolder.listResult.setVisibility(View.VISIBLE);
					mViewHolder.listResult.onRefreshComplete();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					super.onSuccess(statusCode, headers, response);
					// Replies that arrive after the screen is finishing are ignored.
					if (isFinishing()) {
						return;
					}
					// A reply for a query other than the current box text is dropped.
					if (!search.equals(mViewHolder.searchContent.getText().toString())) {
						return;
					}
					// Parse errors or a non-200 status only end the pull state and leave the
					// current results unchanged.
					try {
						JsonStoreByName data = new Gson().fromJson(response, JsonStoreByName.class);
						if (data.getStatus() == 200) {
							if (data.getParams() != null
									&& data.getParams().getNodeList() != null
									&& !data.getParams().getNodeList().isEmpty()) {
								curPage++;
								// The first page sets the total and clears any stores left from an
								// earlier query.
								if (curPage == 1) {
									totalStores = data.getParams().getNUM();
									mStoreList.clear();
								}
								// 追加结果
								mStoreList.addAll(data.getParams().getNodeList());
								// The name list is rebuilt from the whole store list so both stay
								// aligned for the item click handler.
								mStoreNameList.clear();
								for (SubResourceNodeBean store : mStoreList) {
									mStoreNameList.add(store.getName());
								}
								resultAdapter.notifyDataSetChanged();
								mViewHolder.listResult.onRefreshComplete();
							} else {
								mViewHolder.listResult.onRefreshComplete();
							}
						} else {
							mViewHolder.listResult.onRefreshComplete();
						}
					} catch (Exception e) {
						mViewHolder.listResult.onRefreshComplete();
					}
					// Reached after any reply that was handled; replies for older text or after
					// finishing returned earlier and change nothing.
					mViewHolder.listResult.setVisibility(View.VISIBLE);
				}
			});
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// History is saved before the recognizer is cancelled and destroyed.
		Config.getIns().saveSoundSearchHistory(historyList);
		mIat.cancel();
		mIat.destroy();
	}

}
