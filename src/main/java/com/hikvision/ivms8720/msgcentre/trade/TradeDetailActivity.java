/*
 * Detail screen for a trade message passed in the Intent under "Message". It shows the sub-type
 * description and a relative time at once, then fetches the full detail by message id behind a
 * progress dialog. A status-200 reply builds the live and playback controls on their panels with
 * the same detail. A non-200 status toasts the server description, and a failed request toasts a
 * fixed text.
 */
package com.hikvision.ivms8720.msgcentre.trade;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.utils.ProgressDialogUtil;
import com.framework.utils.ToastUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.GenericJSONHandler;
import com.hikvision.ivms8720.msgcentre.MsgBusiness;
import com.hikvision.ivms8720.msgcentre.bean.MsgEntity;
import com.hikvision.ivms8720.msgcentre.bean.MsgNewDetail;
import com.hikvision.ivms8720.msgcentre.bean.MsgRes;
import com.hikvision.ivms8720.msgcentre.msgnew.live.LiveControl;
import com.hikvision.ivms8720.msgcentre.msgnew.palyback.PlayBackControl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class TradeDetailActivity extends BaseActivity {

    private MsgBusiness msgBusiness = MsgBusiness.getInstance();

    private MsgEntity msg;

    private TextView tvDes, tvTime;

    private View livePanel, playbackPanel;

    private SimpleDateFormat hourSdf = new SimpleDateFormat("HH:mm:ss");

    private SimpleDateFormat monthSdf = new SimpleDateFormat("MM-dd HH:mm:ss");

    private LiveControl liveControl;
    private PlayBackControl playBackControl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);

        // This needs the "Message" extra. initView must run before the setText calls below, or the
        // view fields are still null.
        msg = (MsgEntity) getIntent().getSerializableExtra("Message");
        initView();
        tvDes.setText(msg.getSubTypeDescribe());
        tvTime.setText(getShowTime(msg.getCreateTime()));
        getMsgDetail(msg);
    }

    /**
     * Both calendars are cut to local midnight, then the millisecond gap is divided by one day and
     * rounded, which absorbs 23- or 25-hour days around daylight saving changes. Example: a
     * message at 22:00 on the 9th, read at 08:00 on the 10th, has midnights 86400000 ms apart. So
     * dv is 1, giving "昨天22:00:00".
     */
    protected String getShowTime(long createTime) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(createTime);
        for (Calendar c : new Calendar[]{now, msg}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        int dv = (int) Math.round((now.getTimeInMillis() - msg.getTimeInMillis()) / 86400000.0);
        // A future message gives a negative dv and falls through to the "今天" branch.
        if (dv > 1) {
            return monthSdf.format(new Date(createTime));
        } else if (dv == 1) {
            return "昨天" + hourSdf.format(new Date(createTime));
        } else {
            return "今天" + hourSdf.format(new Date(createTime));
        }
    }

    private void initView() {
        tvDes = $(R.id.tvDes);
        tvTime = $(R.id.tvTime);
        livePanel = $(R.id.livePanel);
        // The playback panel id in this layout is playbackPanel, unlike videoPanel in the thief
        // layout.
        playbackPanel = $(R.id.playbackPanel);
    }

    private void getMsgDetail(MsgEntity msg) {
        ProgressDialogUtil.showProgress(curActivityInstance, R.string.dialog_loading);
        // Both callbacks dismiss the progress dialog first, so it closes on either outcome.
        msgBusiness.getMsgNewDetail(msg.getId(), new GenericJSONHandler<MsgRes>(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, @NonNull MsgRes res) {
                ProgressDialogUtil.dismissProgress();
                if (res.getStatus() != 200) {
                    ToastUtil.showShortToast(curActivityInstance, res.getDescription());
                } else {
                    MsgNewDetail detail = res.getParams();
                    liveControl = new LiveControl(curActivityInstance, livePanel, detail);
                    liveControl.init();
                    playBackControl = new PlayBackControl(curActivityInstance, playbackPanel, detail);
                    playBackControl.init();
                }
            }

            @Override
            public void onFail(int statusCode, Header[] headers, String responseBody, Exception error) {
                ProgressDialogUtil.dismissProgress();
                ToastUtil.showShortToast(curActivityInstance, "加载详细信息失败!");
            }
        });
    }

}
