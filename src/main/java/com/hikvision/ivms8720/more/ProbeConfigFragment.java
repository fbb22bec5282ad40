/*
 * Shows a pulsing radar-style waiting screen while one probe, taken from the fragment arguments,
 * is configured on the server, then reports the result in a dialog. initView looks up the views
 * and calls initAnim, which starts both ring animations and sends the configuration request
 * through ProbesBiz. The response callback then picks the success or the failure dialog. Retrying
 * from the failure dialog calls initAnim again, so the rings restart and a new request is sent.
 * The success dialog's confirm button and the failure dialog's right button both pop this fragment
 * off the back stack, which returns to the list.
 */
package com.hikvision.ivms8720.more;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.base.BaseFragment;
import com.framework.utils.Logger;
import com.google.gson.Gson;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.common.asynchttp.NetCallBackJson;
import com.hikvision.ivms8720.common.entity.ProbeEntity;
import com.hikvision.ivms8720.more.bean.JsonResult;

import org.apache.http.Header;

import java.util.List;

public class ProbeConfigFragment extends BaseFragment {
    private ImageView roundSmallIV;
    private ImageView roundBigIV;
    /**
     * Set from the "wifi_probe_entity" argument in initData. initView and configProbe dereference
     * it, so the fragment must be created with that argument, as WifiProbesActivity does.
     */
    private ProbeEntity probeEntity;
    private String TAG = getClass().getSimpleName();
    private ProbesBiz mProbesBiz = ProbesBiz.getInstance();

    @Override
    protected void initData() {
        if (getArguments() != null) {
            probeEntity = getArguments().getParcelable("wifi_probe_entity");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_probe_config;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        TextView configTipTV = (TextView) rootView.findViewById(R.id.config_tip_tv);
        roundSmallIV = (ImageView) rootView.findViewById(R.id.round_small_iv);
        roundBigIV = (ImageView) rootView.findViewById(R.id.round_big_iv);

        configTipTV.setText("正在配置点位" + probeEntity.getName() + "，请稍后");

        initAnim();
    }

    private void initAnim() {
        roundBigIV.startAnimation(createAnim());
        // The small ring stays hidden and starts 750 ms later, which is half of the 1500 ms cycle
        // set in createAnim, so the two rings pulse out of phase.
        roundSmallIV.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                roundSmallIV.setVisibility(View.VISIBLE);
                roundSmallIV.startAnimation(createAnim());
            }
        }, 750);

        configProbe();
    }


    private AnimationSet createAnim() {
        // Each call loads a new set, so each ring gets its own animation objects and its own
        // timing.
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.radar_scale_alpha_anim);
        animationSet.setInterpolator(new LinearInterpolator());
        List<Animation> animations = animationSet.getAnimations();
        // Every child animation is made to loop forever with a 1500 ms cycle, so the rings keep
        // pulsing while the request is pending.
        for (Animation anim : animations) {
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1500);
        }

        return animationSet;
    }

    private void configProbe() {
        // Each override calls super first, so the base callback's own handling runs before a
        // dialog is chosen.
        mProbesBiz.configProbe(probeEntity.getSysCode(), new NetCallBackJson(getActivity(), false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                super.onFailure(statusCode, headers, response, e);
                showFailAlert();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JsonResult json = new Gson().fromJson(response, JsonResult.class);
                    // Success needs a parsed body whose status is 200 and whose params are
                    // present. A null parse result, any other status or missing params all lead to
                    // the failure dialog.
                    if (json != null && json.getStatus() == 200 && json.getParams() != null) {
                        showSuccessAlert();
                    } else {
                        showFailAlert();
                    }
                } catch (Exception e) {
                    // If parsing throws, the error is only printed and logged, and neither dialog
                    // is shown.
                    e.printStackTrace();
                    Logger.error(TAG, "getBagRate==>>解析数据出错");
                }
            }
        });
    }

    /**
     * The failure dialog's text says configuration failed and asks the user to check the network.
     * The left button dismisses the dialog and reruns initAnim, restarting the animation and the
     * request. The right button dismisses it and pops the back stack.
     */
    private void showFailAlert() {
        final ConfigDialog dialog = new ConfigDialog(getActivity());
        dialog.showAlert();
        dialog.setContentTV("配置失败！请检查网络");
        dialog.setButtonContent("重试", "好");
        dialog.setDialogListener(new ConfigDialog.DialogListener() {
            @Override
            public void leftButton() {
                dialog.dismissDialog();
                initAnim();
            }

            @Override
            public void rightButton() {
                dialog.dismissDialog();
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * The layout is set on the window after show(), and touches outside do not cancel the dialog,
     * so the confirm button is the way out.
     */
    private void showSuccessAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        Button confirmBtn = null;

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.layout_confirm_dialog);
            confirmBtn = (Button) window.findViewById(R.id.confirm_btn);
        }

        // Confirm dismisses the dialog and pops this fragment, returning to the probe list.
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    getFragmentManager().popBackStack();
                }
            });
        }

    }


}
