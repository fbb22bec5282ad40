/*
 * Carries a tapped probe over EventBus from the list fragment to WifiProbesActivity, which opens
 * its configuration.
 */
package com.hikvision.ivms8720.more;

import com.hikvision.ivms8720.common.entity.ProbeEntity;

public class StartProbeEvent {
    public ProbeEntity probe;

    public StartProbeEvent(ProbeEntity probe) {
        this.probe = probe;
    }

    public ProbeEntity getProbe() {
        return probe;
    }
}
