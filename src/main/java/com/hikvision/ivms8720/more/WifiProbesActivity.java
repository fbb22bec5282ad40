/*
 * Hosts the probe list and opens the configuration screen for a probe chosen in it. The activity
 * listens on EventBus from onCreate until onDestroy. Each StartProbeEvent hides the list fragment
 * and adds a ProbeConfigFragment to the same container on the back stack. Popping the stack from
 * the configuration screen therefore brings the list back.
 */
package com.hikvision.ivms8720.more;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.hikvision.ivms8720.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiProbesActivity extends BaseActivity {
    private WifiProbeListFragment probeListFragment;
    private FragmentManager fragmentManager = getFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_wifi_probe);
        initActionBar();

        // After recreation the list fragment is looked up by its tag, and a new one is added only
        // when none is found, so the container never gets a second list.
        if (savedInstanceState != null) {
            probeListFragment = (WifiProbeListFragment) fragmentManager.findFragmentByTag("wifi_probe_list");
        }
        if (probeListFragment == null) {
            probeListFragment = new WifiProbeListFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.wifi_fragment_container, probeListFragment, "wifi_probe_list").commit();
        }
    }

    private void initActionBar() {
        TextView title = (TextView) this.findViewById(R.id.title_title);
        LinearLayout mBack = (LinearLayout) this.findViewById(R.id.title_back);
        LinearLayout mOperationBack = (LinearLayout) this.findViewById(R.id.title_operation);

        title.setText(R.string.wifiProbe);
        mOperationBack.setVisibility(View.GONE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartProbeEvent event) {
        ProbeConfigFragment configFragment = new ProbeConfigFragment();
        Bundle bundle = new Bundle();
        // ProbeConfigFragment.initData reads the probe from this same key.
        bundle.putParcelable("wifi_probe_entity", event.getProbe());
        configFragment.setArguments(bundle);
        // Hiding instead of replacing keeps the list fragment and its loaded pages alive. The back
        // stack entry undoes both the hide and the add when popped.
        fragmentManager.beginTransaction().hide(probeListFragment)
                .add(R.id.wifi_fragment_container, configFragment).addToBackStack(null).commit();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
