/*
 * Provides a settings screen that switches log verbosity and emails the log directory as a zip.
 * init restores the checkbox from Config and installs a listener that changes Logger.minLevel and
 * saves the choice. Tapping the email row runs emailLog, which zips the log directory into the
 * download directory and opens a share chooser with the zip attached. The title bar's back view
 * finishes the activity, and its operation view is hidden.
 */
package com.hikvision.ivms8720.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.framework.base.ToastUtils;
import com.framework.utils.DateStyle;
import com.framework.utils.Logger;
import com.framework.utils.ZipUtils;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.data.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 日志记录开关
 *
 *
 */
public class SendLogsActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = SendLogsActivity.class.getSimpleName();

    private CheckBox cb_log_type_set;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hikvi_send_logs);

        this.initTitleView();
        init();
    }

    private void initTitleView() {
        mTitle = (TextView) this.findViewById(R.id.title_title);
        mTitle.setText(R.string.tx_check_logs_title);
        mBack = findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        View mOperationBack = this.findViewById(R.id.title_operation);
        mOperationBack.setVisibility(View.GONE);
    }

    private void init(){
        View rl_email_log = findViewById(R.id.rl_email_log);
        rl_email_log.setOnClickListener(this);
        cb_log_type_set = (CheckBox) findViewById(R.id.cb_log_type_set);
        boolean isCheck = Config.getIns().IsLogCheck();
        // The stored state is applied before the listener is attached, so restoring it does not
        // fire the listener or rewrite Config and Logger.minLevel.
        cb_log_type_set.setChecked(isCheck);
        cb_log_type_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    // Checked sets the minimum level to 4 and unchecked sets it to 6. The choice
                    // is applied to Logger immediately and also persisted through Config.
                    Logger.minLevel = 4;
                }else{
                    Logger.minLevel = 6;
                }
                Config.getIns().setIsLogCheck(isChecked);
            }
        });
    }

    @Override
    public void onClick(View v){
        // Both handled ids get this listener in initTitleView and init; clicks from any other id
        // fall through and do nothing.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.rl_email_log:   //日志邮件发送
                emailLog();
                break;
        }

    }
    @Override
    protected void onResume(){
        super.onResume();

        Logger.info(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }

    private void emailLog() {
        try {
            // Nothing is zipped unless external storage is mounted and the log directory exists;
            // each failed check shows its own toast instead.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils.show(SendLogsActivity.this,R.string.sd_disable);
            } else {
                File file = new File(new StringBuffer()
                        .append(Logger.getLogDir()).toString());
                if (!file.exists()) {
                    ToastUtils.show(SendLogsActivity.this,R.string.file_not_exist);
                } else {
                    File zipFile = new File(new StringBuffer()
                            .append(Logger.getDownloadDir()).append("/")
                            .append("logs_android").append(".zip")
                            .toString());
                    // Any earlier archive at the same path is deleted first. A failed delete is
                    // only printed, and zipping still goes ahead.
                    if (zipFile.exists()) {
                        if (!zipFile.delete()) {
                            System.out.println("zipFile delete failed");
                        }
                    }
                    Collection<File> zipList=new ArrayList<File>();
                    zipList.add(file);
                    // The whole log directory is passed to ZipUtils as the single entry, producing
                    // logs_android.zip in the download directory.
                    ZipUtils.zipFiles(
                            zipList, zipFile);
                    // 发送邮件附件
                    String[] email = { "" };
                    Intent it = new Intent(Intent.ACTION_SEND);
                    // The subject is the zip name, a dash and the current time formatted with the
                    // DD pattern.
                    it.putExtra(Intent.EXTRA_SUBJECT, new StringBuffer()
                            .append(zipFile.getName()).append("-" + Logger.formatNow(DateStyle.DD.getPattern()))
                            .toString());
                    it.putExtra(Intent.EXTRA_EMAIL, email);
                    // The attachment is a file Uri pointing at the zip, sent with a generic binary
                    // MIME type.
                    it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setType("application/octet-stream");
                    startActivity(Intent.createChooser(it, getResources()
                            .getString(R.string.tx_choose_email)));
                }
            }
        } catch (Exception e) {
            // Any exception from the storage checks, zipping or starting the chooser is printed
            // and otherwise swallowed, so the screen stays as it was.
            e.printStackTrace();
        }
    }
}
