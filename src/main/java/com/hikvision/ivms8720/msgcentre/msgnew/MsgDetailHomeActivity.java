/*
 * Shows one message's detail and its comment list as two swipeable pages, and lets the user add a
 * comment or flip the message between handled and unhandled. The child screens are started through
 * a LocalActivityManager, and each one's decor view becomes a ViewPager page; the tab radio
 * buttons and the pager keep each other in step. The comment dialog and the mark dialog both store
 * their input in mContent and mState and then start EventVerifyTask, which sends it through
 * MsgBusiness.addComment and, on success, writes mState back into the message and broadcasts a
 * detail refresh. Broadcasts from the child pages update the comment count and the mark label, and
 * finishing broadcasts a list refresh.
 */
package com.hikvision.ivms8720.msgcentre.msgnew;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.base.BaseActivity;
import com.framework.utils.Logger;
import com.framework.utils.PointMath;
import com.framework.utils.StringUtil2;
import com.framework.utils.ToastUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.msgcentre.MsgBusiness;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.other.AlarmDetailActivity;
import com.hikvision.ivms8720.msgcentre.thief.ThiefDetailActivity;
import com.hikvision.ivms8720.msgcentre.trade.TradeDetailActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailHomeActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = MsgDetailHomeActivity.class.getSimpleName();

    /**
     * Hosts the embedded detail and comment activities whose windows supply the pager's pages.
     */
    private LocalActivityManager mActivityManager;
    private RadioButton mRabDetail;
    private RadioButton mRabComments;
    private RadioButton mRabMarkMsg;
    private ViewPager mViewpage;
    private MsgPagerAdapter mMsgPagerAdapter;

    /**
     * Page order is the detail page first, when the message group has one, and then the comment
     * page.
     */
    private ArrayList<View> mListView;
    private RefreshReceiver mRefreshReceiver;
    private MsgEntity mMessag;

    private AddCommentDialog mAddCommentDialog;
    /**
     * Comment text sent with the next EventVerifyTask; it is empty for a pure state change.
     */
    private String mContent = "";

    private MsgBusiness mMsgBusiness;

    /**
     * State to write into the message if the next EventVerifyTask succeeds; it is shared between
     * both dialogs and the task.
     */
    private int mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_home_activtiy);
        // The manager must exist and be created before initData, because getView starts the child
        // activities through it.
        mActivityManager = new LocalActivityManager(this, true);
        mActivityManager.dispatchCreate(savedInstanceState);
        initTitleView();
        initView();
        initData();
        // The receiver is only built inside initData, so registration has to come after that call
        // or it would be skipped as null.
        if (mRefreshReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hikvi.ivms8700.msg_new_comments_refresh");
            intentFilter.addAction("com.hikvi.ivms8700.msg_new_state_refresh");
            registerReceiver(mRefreshReceiver, intentFilter);
        }
    }

    private void initData() {
        mRefreshReceiver = new RefreshReceiver();
        mMsgBusiness = MsgBusiness.getInstance();
        mMsgPagerAdapter = new MsgPagerAdapter();
        mListView = new ArrayList<View>();

        // A missing extra falls back to an empty entity, so the later getState and getId calls
        // still have an object to read.
        mMessag = (MsgEntity) getIntent().getSerializableExtra("Message");
        // With the default group 0, no detail page is added and the comment page becomes page 0.
        int msgGroup = getIntent().getIntExtra("MessageGroup", 0);

        if (null == mMessag) {
            mMessag = new MsgEntity();
        }
        // The label names the action on offer: state 1 shows "mark undone", any other state shows
        // "mark done".
        mRabMarkMsg.setText(mMessag.getState() == 1 ? R.string.msg_mark_undone : R.string.msg_mark_done);

        Intent intent = new Intent();
        intent.putExtra("Message", mMessag);
        // Example: group 1 gives pages [thief detail, comments], and group 3 or 4 gives [trade or
        // alarm detail, comments].
        switch (msgGroup) {
            case 1:
                intent.setClass(MsgDetailHomeActivity.this, ThiefDetailActivity.class);
                mListView.add(getView("ThiefDetailActivity", intent));
                break;

            case 3:
                intent.setClass(MsgDetailHomeActivity.this, TradeDetailActivity.class);
                mListView.add(getView("AlarmDetailActivity", intent));
                break;

            case 4:
                intent.setClass(MsgDetailHomeActivity.this, AlarmDetailActivity.class);
                mListView.add(getView("AlarmDetailActivity", intent));
                break;

            default:
                break;
        }

        // The comment page is always added, and always last.
        Intent intentComment = new Intent(this, MsgCommentListActivity.class);
        intentComment.putExtra("Message", mMessag);
        mListView.add(getView("MsgCommentListActivity", intentComment));


        mMsgPagerAdapter.setListView(mListView);
        mViewpage.setAdapter(mMsgPagerAdapter);
        mViewpage.setCurrentItem(0);

        mViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step with swiping: page 0 checks the detail tab and page 1
                // checks the comments tab.
                switch (position) {
                    case 0:
                        mRabDetail.setChecked(true);
                        break;

                    case 1:
                        mRabComments.setChecked(true);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initTitleView() {
        // mBack and mTitle are fields inherited from BaseActivity.
        mBack = findViewById(R.id.title_back);
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitle.setText(R.string.msg_detial);
        findViewById(R.id.title_operation).setVisibility(View.GONE);
        mBack.setOnClickListener(this);
    }

    private void initView() {
        mRabDetail = (RadioButton) findViewById(R.id.tv_msg_detail);
        mRabDetail.setOnClickListener(this);

        mRabComments = (RadioButton) findViewById(R.id.tv_msg_comments);
        mRabComments.setOnClickListener(this);
        // Starts at zero comments; the real count arrives later through the comments-refresh
        // broadcast.
        mRabComments.setText(getString(R.string.msg_comments, 0));

        ((RadioButton) findViewById(R.id.add_comment)).setOnClickListener(this);

        mRabMarkMsg = (RadioButton) findViewById(R.id.mark_msg);
        mRabMarkMsg.setOnClickListener(this);
        mViewpage = (ViewPager) findViewById(R.id.msg_viewpage);
    }

    /**
     * Hides the soft keyboard before closing, so it does not linger over the previous screen.
     */
    protected void back() {
        PointMath.hideSoftInput(this);
        finish();
        
    }

    /**
     * Every exit path, including back(), tells the message list to reload so it reflects state
     * changes made here.
     */
    @Override
    public void finish() {
        super.finish();
        sendBroadcast(new Intent("com.hikvi.ivms8700.MsgListRefreshReceiver:ACTION_MSG_LIST_REFRESH"));
    }

    /**
     * Needs the focused view inside the dialog to get a window token; does nothing when there is
     * no dialog or no focused view.
     */
    private void hideKeyBoard() {
        if (mAddCommentDialog != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            View view = mAddCommentDialog.getCurrentFocus();
            if (view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The embedded child activities are torn down together with this host.
        mActivityManager.removeAllActivities();
        super.onDestroy();
        // The receiver is created and registered in onCreate, so this balances that registration.
        if (mRefreshReceiver != null) {
            unregisterReceiver(mRefreshReceiver);
        }

        // Closes any open comment dialog and its keyboard so the dialog does not outlive the
        // activity.
        cancelAddCommentDialog();
    }

    /**
     * Starts the child activity under the given id and returns its root window view for use as a
     * page.
     */
    protected View getView(String id, Intent intent) {
        return mActivityManager.startActivity(id, intent).getDecorView();
    }

    @Override
    public void onClick(View v) {
        // The two tabs jump the pager to page 0 or 1; the add and mark buttons open their dialogs.
        switch (v.getId()) {
            case R.id.title_back:
                back();
                break;

            case R.id.tv_msg_detail:
                mViewpage.setCurrentItem(0);
                break;

            case R.id.tv_msg_comments:
                mViewpage.setCurrentItem(1);
                break;

            case R.id.add_comment:
                showAddCommentDialog();
                break;

            case R.id.mark_msg:

                showMarkMsgDialog(mMessag.getState());
                break;

            default:
                break;
        }
    }

    /**
     * Handles the two actions registered in onCreate: a new comment total, and a new handled state
     * for the message.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {

                if (action.equals("com.hikvi.ivms8700.msg_new_comments_refresh")) {
                    // A missing count is read as 0 comments.
                    int sum = intent.getIntExtra("CommentsSum", 0);
                    if (mRabComments != null) {
                        mRabComments.setText(getString(R.string.msg_comments, sum));
                    }
                } else if (action.equals("com.hikvi.ivms8700.msg_new_state_refresh")) {
                    int msgState = intent.getIntExtra("MsgState", 0);
                    // State 1 shows "mark undone"; 0 and any other value show "mark done".
                    switch (msgState) {
                        case 0:
                            mRabMarkMsg.setText(R.string.msg_mark_done);
                            break;
                        case 1:
                            mRabMarkMsg.setText(R.string.msg_mark_undone);
                            break;
                        default:
                            mRabMarkMsg.setText(R.string.msg_mark_done);
                            break;
                    }
                }
            }
        }
    }

    /**********************************************
     * 评论功能相关
     **********************************************/
    private void cancelAddCommentDialog() {
        // The keyboard is hidden first, while the dialog still holds the focused view that
        // supplies the window token.
        hideKeyBoard();

        if (mAddCommentDialog != null) {
            mAddCommentDialog.cancel();
            // Clearing the reference makes the next showAddCommentDialog build a fresh dialog.
            mAddCommentDialog = null;
        }
    }

    /**
     * Reuses an open dialog if there is one; the listeners are set again on each call.
     */
    private void showAddCommentDialog() {
        if (mAddCommentDialog == null) {
            mAddCommentDialog = new AddCommentDialog(MsgDetailHomeActivity.this);
        }

        mAddCommentDialog.setOnCancelClickListener(new AddCommentDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                cancelAddCommentDialog();
            }
        });
        mAddCommentDialog.setCanceledOnTouchOutside(false);

        mAddCommentDialog.setOnOkClickListener(new AddCommentDialog.OnOkClickListener() {
            @Override
            public void onOkClick(String content) {
                // Blank input shows a centered toast and leaves the dialog open so the user can
                // keep typing.
                if (StringUtil2.isBlank(content)) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.msg_comment_null, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, -100);
                    toast.show();
                } else {
                    mContent = content;
                    // A comment keeps the current state and is sent with action code 2.
                    mState = mMessag.getState();
                    eventVerifyTask(2);
                    cancelAddCommentDialog();
                }
            }
        });

        mAddCommentDialog.show();

        // Requests the soft keyboard as soon as the dialog appears, so typing can start right
        // away.
        mAddCommentDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(mAddCommentDialog.getCurrentFocus(), 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 处警功能相关
    private void showMarkMsgDialog(final int state) {
        // show() runs before the custom layout is set, because AlertDialog installs its own
        // content when shown and would replace an earlier layout.
        final AlertDialog dialog = (new AlertDialog.Builder(this)).create();
        dialog.show();

        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_notice);

        TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
        // State 0 offers "mark done"; any other state offers "mark undone".
        if (state == 0) {
            tvTitle.setText(getString(R.string.msg_mark_done));
            String content = getString(R.string.msg_mark_prompt, getString(R.string.msg_mark_prompt_done))
                    + "?";
            tvContent.setText(content);
        } else {
            tvTitle.setText(getString(R.string.msg_mark_undone));
            String content = getString(R.string.msg_mark_prompt, getString(R.string.msg_mark_prompt_undone))
                    + "?";
            tvContent.setText(content);
        }

        Button cnButton = (Button) window.findViewById(R.id.cancel_btn);
        cnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button ocButton = (Button) window.findViewById(R.id.confirm_btn);
        ocButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 未处理修改为已处理，已处理修改为未处理
                if (mMessag.getState() == 0) {
                    mState = 1;
                } else {
                    mState = 0;
                }
                mContent = "";
                eventVerifyTask(mState);
                dialog.cancel();
            }
        });
    }

    /**
     * The last task started; eventVerifyTask uses it to allow only one task to run at a time.
     */
    private EventVerifyTask mEventVerifyTask;

    private void eventVerifyTask(int msgVerifyAction) {
        // A request made while a task is still RUNNING is dropped without notice.
        if (mEventVerifyTask == null || mEventVerifyTask.getStatus() != AsyncTask.Status.RUNNING) {
            mEventVerifyTask = new EventVerifyTask();
            mEventVerifyTask.execute(msgVerifyAction);
        }
    }

    /**
     * Takes one action code (0 or 1 as the target state, 2 for a comment) and yields whether the
     * server accepted it.
     */
    class EventVerifyTask extends AsyncTask<Integer, Void, Boolean> {

        private boolean result;

        @Override
        protected Boolean doInBackground(Integer... arg0) {
            // The message id is sent as a string, along with the action code and the current
            // mContent.
            mMsgBusiness.addComment(mMessag.getId() + "", arg0[0], mContent, new NetCallBackJson(
                    curActivityInstance) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String t) {
                    try {
                        Logger.info(TAG, "EventVerifyTask: onSuccess" + t);
                        JSONObject json = new JSONObject(t);
                        // Only Status 200 counts as success; a missing Status reads as -1 and
                        // shows the server's Description, or the default failure text.
                        int status = json.optInt("Status", -1);
                        result = 200 == status;
                        if (result) {
                            ToastUtil.showShortToast(curActivityInstance, R.string.submit_success);
                        } else {
                            ToastUtil.showShortToast(curActivityInstance, json.optString("Description",
                                    getString(R.string.submit_fail)));
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON counts as failure.
                        result = false;
                        Logger.info(TAG, "EventVerifyTask: onFail" + t);
                        e.printStackTrace();
                    }
                }
            });
            // Returns whatever the result field holds when this line runs.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // After a comment (action 2) mState holds the message's own state, so it is written
            // back unchanged.
            if (result) {
                // 如果处警状态改变，需要通知消息列表
                mMessag.setState(mState);
                if (mState == 0) {
                    mRabMarkMsg.setText(R.string.msg_mark_done);
                } else {
                    mRabMarkMsg.setText(R.string.msg_mark_undone);
                }
                // Notifies other screens that this message's detail changed.
                sendBroadcast(new Intent("com.hikvi.ivms8700.msg_new_detail_refresh"));
            }
        }

    }

}
