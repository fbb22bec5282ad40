/*
 * Serializable holder for a device's serial number, verify code, type, and network name and
 * password. Every string starts as the empty string, and clean() returns all five to that state.
 * Getters therefore never yield null unless a setter was passed null.
 */
package com.hikvision.ivms8720.ezdevice.bean;

import java.io.Serializable;

/**
 * 萤石二维码扫描获取到的设备信息 model
 */
public class EzvizQrcodeDeviceInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the class's fields are unchanged.
	 */
	private static final long serialVersionUID = -4210988677578004963L;

	private String mSerialNo = "";
	
	private String mSerialVerifyCode = "";
	
	private String deviceType = "";
	
	private String ssid = "";
	
	private String pswd = "";

	public String getSerialNo() {
		return mSerialNo;
	}

	public void setSerialNo(String mSerialNo) {
		this.mSerialNo = mSerialNo;
	}

	public String getSerialVerifyCode() {
		return mSerialVerifyCode;
	}

	public void setSerialVerifyCode(String mSerialVerifyCode) {
		this.mSerialVerifyCode = mSerialVerifyCode;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPswd() {
		return pswd;
	}

	public void setPswd(String pswd) {
		this.pswd = pswd;
	}

	/**
	 * 清除信息
	 */
	public void clean() {
		mSerialNo = "";
		mSerialVerifyCode = "";
		deviceType = "";
		ssid = "";
		pswd = "";
	}
}
