/*
 * Holds a device's upgrade progress and upgrade status as two plain integer fields with getters
 * and setters, and toString prints both values.
 */
package com.videogo.openapi.bean.resp;

/**
 * 升级进度和状态
 */
public class EZDeviceUpgradeStatus {
    /**
     * 升级进度
     */
    private int upgradeProgress;
    /**
     * 升级状态
     */
    private int upgradeStatus;

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    @Override
    public String toString() {
        return "EZDeviceUpgradeStatus{" +
                "upgradeProgress=" + upgradeProgress +
                ", upgradeStatus=" + upgradeStatus +
                '}';
    }
}
