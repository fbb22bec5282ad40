/*
 * Screen that lists the comments of one message. It reads the MsgEntity from the "Message" intent
 * extra, asks MsgBusiness for page mCurPage with up to 100 comments, and shows them in a
 * pull-to-refresh list with an empty-state hint. Loading starts on create, on pull-down and
 * whenever the detail-refresh broadcast arrives. After each completed load the shared mCommentList
 * is refilled, the adapter is notified, and a comments-refresh broadcast is sent with the new
 * count. The receiver is registered in onCreate and unregistered in onDestroy, where any running
 * task is also cancelled.
 */
package com.hikvision.ivms8720.msgcentre.msgnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.framework.base.BaseActivity;
import com.framework.handmark.pulltorefresh.library.PullToRefreshBase;
import com.framework.handmark.pulltorefresh.library.PullToRefreshListView;
import com.framework.utils.Logger;
import com.framework.utils.StringUtil2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.msgcentre.MsgBusiness;
import com.hikvision.ivms8720.msgcentre.bean.MsgComment;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 报警评论展示界面
 */
public class MsgCommentListActivity extends BaseActivity {

    //日志tag
    private final String TAG = MsgCommentListActivity.class.getSimpleName();
    //评论页码
    private int mCurPage = 1;
    //消息概览
    private MsgEntity mMessage;
    //适配器
    private MsgCommentAdapter mAdapter;
    //自定义下拉刷新列表
    private PullToRefreshListView mListView;
    //评论界面无评论时的提示
    private View mHint;
    ///刷新广播
    private MsgRefreshReceiver mRefreshReceiver;
    //评论列表
    private List<MsgComment> mCommentList;
    //获取评论列表异步请求
    private GetMsgCommentListTask mGetMsgCommentListTask;
    private MsgBusiness mMsgBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_comment_list_activity);

        // initData must run before intiView and the first request, because both use the mAdapter,
        // mCommentList, mMessage and mMsgBusiness it creates.
        initData();

        intiView();
        //获取评论列表数据
        getMsgCommentListTask();

        // initData always creates mRefreshReceiver, so registration happens on every create, and
        // onDestroy uses the same null check to unregister it.
        if (mRefreshReceiver != null) {
            registerReceiver(mRefreshReceiver, new IntentFilter("com.hikvi.ivms8700.msg_new_detail_refresh"));
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new MsgCommentAdapter(this);
        mCommentList = new ArrayList<MsgComment>();
        mMsgBusiness = MsgBusiness.getInstance();
        mRefreshReceiver = new MsgRefreshReceiver();
        // Falls back to an empty MsgEntity when no "Message" extra is sent, so the later
        // mMessage.getId() call is never made on a null entity.
        mMessage = (MsgEntity) getIntent().getSerializableExtra("Message");
        if (mMessage == null) {
            mMessage = new MsgEntity();
        }

    }

    /**
     * 初始化界面
     */
    private void intiView() {
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mHint = findViewById(R.id.tv_hint);
        // The adapter holds this same list object, which onPostExecute clears and refills, so a
        // notify is enough to show new data.
        mAdapter.setCommentList(mCommentList);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mHint);
        //下拉刷新监听器
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always goes back to the first page before reloading.
                mCurPage = 1;
                getMsgCommentListTask();
            }
        });
    }

    /**
     * 获取评论列表异步请求
     */
    private void getMsgCommentListTask() {
        // A new task starts only when none exists or the last one is not RUNNING. A request made
        // while a load runs is dropped rather than queued; for example, a broadcast that arrives
        // mid-load starts no second load.
        if (mGetMsgCommentListTask == null || AsyncTask.Status.RUNNING != mGetMsgCommentListTask.getStatus()) {
            mGetMsgCommentListTask = new GetMsgCommentListTask();
            mGetMsgCommentListTask.execute();
        }
    }

    /**
     * 取消获取评论列表的异步请求
     */
    private void cancelGetMsgCommentListTask() {
        if (mGetMsgCommentListTask != null) {
            // cancel(true) may interrupt the background thread, and clearing the field lets the
            // next getMsgCommentListTask call start a fresh task.
            mGetMsgCommentListTask.cancel(true);
            mGetMsgCommentListTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the list and the
        // adapter are not touched after the screen is destroyed.
        cancelGetMsgCommentListTask();
        if (mRefreshReceiver != null) {
            unregisterReceiver(mRefreshReceiver);
        }
    }

    class GetMsgCommentListTask extends AsyncTask<Void, Void, List<MsgComment>> {
        /**
         * Result holder filled in by the network callback; it starts empty, so a blank Params or a
         * JSONException leaves an empty list to return.
         */
        private List<MsgComment> list = new ArrayList<MsgComment>();

        public GetMsgCommentListTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<MsgComment> doInBackground(Void... voids) {
            // The message id is sent as a string, with page mCurPage and a page size of 100.
            // doInBackground returns whatever list holds when this call returns.
            mMsgBusiness.getMsgCommnetList(mMessage.getId() + "", mCurPage, 100, new NetCallBackJson(MsgCommentListActivity.this) {

                                                           @Override
                                                           public void onSuccess(int statusCode, Header[] headers, String response) {
                                                               super.onSuccess(statusCode, headers, response);
                                                               Logger.info(TAG, "GetMsgCommentListTask: onSuccess" + response);
                                                               JSONObject result;
                                                               try {
                                                                   result = new JSONObject(response);
                                                                   // Params is read as raw JSON text; a missing key
                                                                   // gives a blank string, which skips parsing and
                                                                   // leaves list unchanged.
                                                                   String s = result.optString("Params", "");
                                                                   if (!StringUtil2.isBlank(s)) {
                                                                       // The anonymous TypeToken subclass keeps the generic
                                                                       // LinkedList<MsgComment> type at runtime, so Gson
                                                                       // builds MsgComment elements.
                                                                       Type type = new TypeToken<LinkedList<MsgComment>>() {
                                                                       }.getType();
                                                                       Gson gson = new Gson();
                                                                       list.clear();
                                                                       // Gson returns a new list, so the clear() above only
                                                                       // empties the old one, and list then refers to the
                                                                       // parsed result.
                                                                       list = gson.fromJson(s, type);
                                                                   }
                                                               } catch (JSONException e) {
                                                                   e.printStackTrace();
                                                                   Logger.error(TAG, "GetMsgCommentListTask: onFail" + e.getMessage());
                                                               }

                                                           }

                                                       }
            );
            return list;
        }

        @Override
        protected void onPostExecute(List<MsgComment> list) {
            super.onPostExecute(list);
            // Ends the pull-to-refresh indicator whether or not any comments arrived.
            mListView.onRefreshComplete();
            // mCommentList is set in initData, so the null branch only guards; clearing it instead
            // of replacing it keeps the adapter's reference to the same list.
            if (mCommentList == null) {
                mCommentList = new ArrayList<MsgComment>();
            } else {
                mCommentList.clear();
            }
            mCommentList.addAll(list);
            mAdapter.notifyDataSetChanged();
            // Tells listeners the new comment total; for example, 3 parsed comments send
            // CommentsSum = 3.
            Intent refreshIntent = new Intent("com.hikvi.ivms8700.msg_new_comments_refresh");
            refreshIntent.putExtra("CommentsSum", mCommentList.size());
            MsgCommentListActivity.this.sendBroadcast(refreshIntent);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * @description 刷新广播
     */
    private class MsgRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the detail-refresh action triggers a reload, which fetches whatever page
            // mCurPage currently holds.
            if (action != null && true == action.equals("com.hikvi.ivms8700.msg_new_detail_refresh")) {
                getMsgCommentListTask();
            }
        }
    }

}
