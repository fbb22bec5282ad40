/*
 * Builds the HTTP requests for the message centre. Each method puts the session ID and its own
 * fields into RequestParams, fills the common base address into a Constants.URL template with
 * String.format, and passes the request and the caller's handler to AsyncHttpExecute, or to
 * SyncHttpExecute for getMsgList. No method here reads a response. Most methods send nothing when
 * the session ID is blank. Two helpers scan a loaded message list, one for its earliest create
 * time and one for its last message's ID.
 */
package com.hikvision.ivms8720.msgcentre;

import android.text.TextUtils;

import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.Constants;
import com.hikvision.ivms8720.common.asynchttp.AsyncHttpExecute;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.asynchttp.SyncHttpExecute;
import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.msgcentre.bean.Message;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

public class MsgBusiness {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Created on the first getInstance call; getInstance is synchronized, so concurrent first
	 * calls still share one instance.
	 */
	private static MsgBusiness mInstance;

	public static final int VERIFY_STATE_OUT_OF_TIME = 0;// 已超时
	public static final int VERIFY_STATE_VERIFIED = 1;// 已处理
	public static final int VERIFY_STATE_VERIFIED_BY_OTHER = 2;// 已被他人处理

	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;

	/**
	 * Not final, like the two chain subtype codes below, so any class can change these values at
	 * run time; MessageListActivity compares message subtypes against the chain codes.
	 */
	public static int ALL_TYPE = 0;
	/**
	 * Page size sent as "number" by getMsgList and getMsgHistoryList; it is read from
	 * Constants.PAGENUM once, when the class loads.
	 */
	private static int NUMBER = Constants.PAGENUM;
	/** 巡店:1179905 */
	public static int CHAIN_APPLER_TYPE = 1179905;
	/** 整改:1179906 */
	public static int CHAIN_VISIT_TYPE = 1179906;

	private MsgBusiness() {
	}

	public static synchronized MsgBusiness getInstance() {
		if (mInstance == null) {
			mInstance = new MsgBusiness();
		}
		return mInstance;
	}

	/**
	 * 获取未读消息数目
	 */
	public synchronized void getUnreadMsgCount(TextHttpResponseHandler httpHandler) {
		// Synchronized methods lock the shared instance, so only one of them builds and dispatches
		// a request at a time. A blank session ends the call here with no callback to the handler.
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		// Each Constants.URL template receives the common base URL as its format argument.
		String url = String.format(Constants.URL.getUnreadMsgCount, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		// A new SyncHttpClient is created for each such call and passed to AsyncHttpExecute along
		// with the handler.
		AsyncHttpExecute.getIns().execute(url, params, httpHandler, new SyncHttpClient());
	}

	/**
	 * 获取消息列表 type：1上报 2转发 0全部消息
	 */
	public synchronized void getMsgList(int type, TextHttpResponseHandler httpHandler) {
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("type", type);
		params.put("number", NUMBER);
		String url = String.format(Constants.URL.getMsgList, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		// Unlike the other calls, this one goes through SyncHttpExecute and passes no client.
		SyncHttpExecute.getIns().execute(url, params, httpHandler);
	}
	
	
	/**
	 * 获取消息概览
	 * @param httpHandler
	 */
	public void getMsgOverview(TextHttpResponseHandler httpHandler) {
		// Not synchronized. The session ID goes in as returned, without the blank check the
		// synchronized methods use, and the reply type is sent as mimeType json.
		RequestParams params = new RequestParams();
		params.put("sessionID", Config.getIns().getSessionID());
		params.put("mimeType", "json");
		String url = String.format(Constants.URL.getMsgOverView, Constants.URL.getCommon_url());
		AsyncHttpExecute.getIns().execute(url, params, httpHandler);
	}
	
	/**
	 * 获取消息分页查询
	 * @param msgGroup
	 * @param curPage
	 * @param numPerPage
	 * @param httpHandler
	 */
	public void getMsgPage(int msgGroup, int curPage, int numPerPage, TextHttpResponseHandler httpHandler) {
		RequestParams params = new RequestParams();
		params.put("sessionID", Config.getIns().getSessionID());
		params.put("mimeType", "json");
		// The paging values go out exactly as given, with no range checks.
		params.put("msgGroup", msgGroup);
		params.put("curPage", curPage);
		params.put("numPerPage", numPerPage);
		String url = String.format(Constants.URL.getMsgPage, Constants.URL.getCommon_url());
		AsyncHttpExecute.getIns().execute(url, params, httpHandler);
	}
	
	

	/**
	 * 获取消息历史列表 type：1上报 2转发 0全部消息
	 */
	public synchronized void getMsgHistoryList(int type, String msgId, TextHttpResponseHandler httpHandler) {
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("type", type);
		params.put("number", NUMBER);
		// Same parameters as getMsgList plus msgID, but sent through AsyncHttpExecute with a new
		// SyncHttpClient.
		params.put("msgID", msgId);
		String url = String.format(Constants.URL.getMsgHistoryList, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, httpHandler, new SyncHttpClient());
	}

	/**
	 * 获取消息详情列表
	 */
	public synchronized void getMsgDetailList(String msgId, TextHttpResponseHandler httpHandler) {
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("msgID", msgId);
		String url = String.format(Constants.URL.getMsgDetailList, Constants.URL.getCommon_url());
		Logger.info(TAG, "getMsgDetailList:url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, httpHandler, new SyncHttpClient());
	}

	/**
	 * 查阅消息
	 */
	public synchronized void checkMsg(int msgId, int type, TextHttpResponseHandler httpHandler) {
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		// Only one of the two fields is sent. For example, msgId -1 with type 2 sends type=2 only,
		// while msgId 15 sends msgID=15 and ignores type.
		if (msgId < 0) {
			params.put("type", type);
		} else {
			params.put("msgID", msgId);
		}
		String url = String.format(Constants.URL.checkMsg, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, httpHandler, new SyncHttpClient());
	}

	/**
	 * 报警事件校验
	 */
	public synchronized void eventVerify(String messageId, String eventDescription, TextHttpResponseHandler httpHandler) {
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		// The key here is messageID, not the msgID used by the other methods.
		params.put("messageID", messageId);
		params.put("eventDescription", eventDescription);
		String url = String.format(Constants.URL.eventVerify, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, httpHandler, new SyncHttpClient());
	}

	/**
	 * 获取最新的一条消息详情
	 * 
	 * @param msgId
	 * @param httpHandler
	 */
	public synchronized void getMsgNewDetail(String msgId, TextHttpResponseHandler httpHandler) {
		String sessionID = Config.getIns().getSessionID();
		// Also returns early on a blank msgId, and dispatches without a separate client.
		if (StringUtil2.isBlank(msgId) || StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("msgID", msgId);
		params.put("mimeType", "json");
		String url = String.format(Constants.URL.getMsgNewDetail, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, httpHandler);
	}

	/**
	 * 添加评论
	 * 
	 * @param msgId
	 * @param state
	 * @param content
	 * @param httpHandler
	 */
	public synchronized void addComment(String msgId, int state, String content, TextHttpResponseHandler httpHandler) {
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(msgId) || StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("msgID", msgId);
		params.put("state", state);
		params.put("content", content);
		params.put("mimeType", "json");
		String url = String.format(Constants.URL.addComment, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, httpHandler, new SyncHttpClient());
	}

	/**
	 * 更新未读消息为已读消息
	 * 
	 * @param msgId
	 * @param state
	 * @param content
	 * @param httpHandler
	 */
	public synchronized void markMsg(String msgId, int state, String content, TextHttpResponseHandler httpHandler) {
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(msgId) || StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("msgID", msgId);
		params.put("state", state);
		params.put("content", content);
		params.put("mimeType", "json");
		// Same parameters as addComment; only the URL template differs.
		String url = String.format(Constants.URL.markMsg, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, httpHandler, new SyncHttpClient());
	}

	/**
	 * 获取追踪评论集合
	 * 
	 * @param msgId
	 * @param marker
	 * @param numPerPage
	 * @param httpHandler
	 */
	public synchronized void getMsgCommnetList(String msgId, int marker, int numPerPage, TextHttpResponseHandler httpHandler) {
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(msgId) || StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("msgID", msgId);
		// The marker value is sent under the name curPage.
		params.put("curPage", marker);
		params.put("numPerPage", numPerPage);
		params.put("mimeType", "json");
		String url = String.format(Constants.URL.getMsgCommentList, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, httpHandler, new SyncHttpClient());
	}

	/**
	 * Starts from the current time and drops to any smaller createTime, so a null or empty list,
	 * or one with only later times, returns the current time. For times 9000 and 3000 with the
	 * clock at 10000, the result is 3000.
	 */
	public long getEarliestTime(List<Message> msgList) {
		// 消息适配器中消息数据最早的时间
		long earliestTime = System.currentTimeMillis();
		if (msgList != null && msgList.size() > 0) {
			for (int i = 0; i < msgList.size(); i++) {
				if (msgList.get(i).getCreateTime() < earliestTime) {
					earliestTime = msgList.get(i).getCreateTime();
				}
			}
		}
		return earliestTime;
	}

	/**
	 * Takes the last element in list order without comparing IDs; a null or empty list gives "1".
	 * For three messages it returns the third one's ID.
	 */
	public String getMinId(List<Message> msgList) {
		String id = "1";
		if (msgList == null || msgList.size() <= 0) {
			return id;
		}
		return msgList.get(msgList.size() - 1).getID();
	}

	/**
	 * 获取摄像头资源
	 */
	public void getSubResourceNodeBeanBySysCode(String sysCode, NetCallBackJson callbackJson) {
		// Returns silently on an empty sysCode, a null callback or a blank session; otherwise it
		// sends through the three-argument execute with the NetCallBackJson callback.
		if (TextUtils.isEmpty(sysCode) || callbackJson == null) {
			return;
		}
		String sessionID = Config.getIns().getSessionID();
		if (StringUtil2.isBlank(sessionID)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("sysCode", sysCode);
		String url = String.format(Constants.URL.getCameraInfo, Constants.URL.getCommon_url());
		Logger.info(TAG, "url--->" + url);
		AsyncHttpExecute.getIns().execute(url, params, callbackJson);
	}

}
