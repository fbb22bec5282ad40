/*
 * Detail screen for one message passed in the launching Intent under "Message". It shows the name,
 * a relative time and the sub-type description at once, then requests the full detail by message
 * id behind a progress dialog. A status-200 reply builds the live, playback and image controls,
 * each bound to its own panel and all sharing the same detail object. A non-200 status toasts the
 * server description, and a failed request toasts a fixed text.
 */
package com.hikvision.ivms8720.msgcentre.thief;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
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
import com.hikvision.ivms8720.msgcentre.msgnew.img.ImgControl;
import com.hikvision.ivms8720.msgcentre.msgnew.live.LiveControl;
import com.hikvision.ivms8720.msgcentre.msgnew.palyback.PlayBackControl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class ThiefDetailActivity extends BaseActivity {

    private MsgBusiness msgBusiness = MsgBusiness.getInstance();

    private MsgEntity msg;

    private ImageView ivLeft, ivRight;

    private TextView tvName, tvTime, tvDes;

    private View playbackPanel, livePanel, imagePanel;

    /**
     * Both formatters use the device default locale and time zone, as does the Calendar comparison
     * in getShowTime.
     */
    private SimpleDateFormat hourSdf = new SimpleDateFormat("HH:mm:ss");

    private SimpleDateFormat monthSdf = new SimpleDateFormat("MM-dd HH:mm:ss");

    private PlayBackControl playBackControl;
    private LiveControl liveControl;
    private ImgControl imgControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thief_detail);
        // The launching Intent must carry this extra. Without it msg is null and onCreate fails at
        // the first msg call below.
        msg = (MsgEntity) getIntent().getSerializableExtra("Message");

        //init view
        ivLeft = $(R.id.ivLeft);
        ivRight = $(R.id.ivRight);
        tvName = $(R.id.tvName);
        tvTime = $(R.id.tvTime);
        tvDes = $(R.id.tvDes);
        playbackPanel = $(R.id.videoPanel);
        imagePanel = $(R.id.imgPanel);
        livePanel = $(R.id.livePanel);

        tvName.setText(msg.getName());
        tvTime.setText(getShowTime(msg.getCreateTime()));
        tvDes.setText(msg.getSubTypeDescribe());

        getMsgDetail(msg);
    }

    /**
     * This compares calendar days, not 24-hour spans: dv is 0 for today, 1 for yesterday and 2 for
     * anything else, including future days. Example: a message at 23:50 yesterday, read at 00:10,
     * gives "昨天23:50:00". One from two days back gives the "MM-dd HH:mm:ss" form.
     */
    protected String getShowTime(long createTime) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(createTime);
        // Cloning leaves now untouched, and adding -1 DATE rolls back across month and year ends,
        // so Jan 1 becomes Dec 31 of the prior year.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        int dv = isSameDay(now, msg) ? 0 : (isSameDay(yesterday, msg) ? 1 : 2);
        if (dv > 1) {
            return monthSdf.format(new Date(createTime));
        } else if (dv == 1) {
            return "昨天" + hourSdf.format(new Date(createTime));
        } else {
            return "今天" + hourSdf.format(new Date(createTime));
        }
    }

    /**
     * Year plus day-of-year identifies one calendar day, so Dec 31 and Jan 1 of consecutive years
     * never match.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }


    private void getMsgDetail(MsgEntity msg) {
        ProgressDialogUtil.showProgress(curActivityInstance, R.string.dialog_loading);
        // The handler's callbacks arrive later, and both of them dismiss the dialog shown just
        // above.
        msgBusiness.getMsgNewDetail(msg.getId(), new GenericJSONHandler<MsgRes>(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, @NonNull MsgRes res) {
                ProgressDialogUtil.dismissProgress();
                if (res.getStatus() != 200) {
                    ToastUtil.showShortToast(curActivityInstance, res.getDescription());
                } else {
                    MsgNewDetail detail = res.getParams();
                    // Each control gets its own panel but the same detail, and init follows each
                    // constructor before the next control is built.
                    liveControl = new LiveControl(curActivityInstance, livePanel, detail);
                    liveControl.init();
                    playBackControl = new PlayBackControl(curActivityInstance, playbackPanel, detail);
                    playBackControl.init();
                    imgControl = new ImgControl(curActivityInstance, imagePanel, detail);
                    imgControl.init();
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
