/*
 * Request body describing an encoder to add: its owning unit, name, serial, device login, account
 * id, IP and status, plus an optional nested EzvizCameraAppDto. It is a plain bean with no
 * validation. Every int defaults to 0 and every reference to null until set, and whatever
 * serializes the bean sees those defaults.
 */
package com.hikvision.ivms8720.ezdevice.bean;

/**
 * 添加萤石设备请求对象
 */
public class JsonAddEzvizReq {

	private	int unitId;
		
	private	String encoderName;
	
	private	String serialNum;
	
	private	String deviceUserName;
		
	/**
	 * Stored exactly as given; nothing here transforms it.
	 */
	private	String deviceUserPwd;
		
	private	int ezvizAccountId;
		
	private	String deviceIp;

	private int deviceStatus;
		
	/**
	 * Stays null when no camera data is attached, so a serializer sees null for this field.
	 */
	private	EzvizCameraAppDto ezvizCameraAppDto;
	
	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
	
	public String getEncoderName() {
		return encoderName;
	}

	public void setEncoderName(String encoderName) {
		this.encoderName = encoderName;
	}
	
	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	
	public String getDeviceUserName() {
		return deviceUserName;
	}

	public void setDeviceUserName(String deviceUserName) {
		this.deviceUserName = deviceUserName;
	}
	
	public String getDeviceUserPwd() {
		return deviceUserPwd;
	}

	public void setDeviceUserPwd(String deviceUserPwd) {
		this.deviceUserPwd = deviceUserPwd;
	}
	
	public int getEzvizAccountId() {
		return ezvizAccountId;
	}

	public void setEzvizAccountId(int ezvizAccountId) {
		this.ezvizAccountId = ezvizAccountId;
	}
	
	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}
	
	public int getDeviceStatus() {
		return deviceStatus;
	}
	
	public void setDeviceStatus(int deviceStatus) {
		this.deviceStatus = deviceStatus;
	}
	
	public EzvizCameraAppDto getEzvizCameraAppDto() {
		return ezvizCameraAppDto;
	}

	public void setEzvizCameraAppDto(EzvizCameraAppDto ezvizCameraAppDto) {
		this.ezvizCameraAppDto = ezvizCameraAppDto;
	}
}
