/*
 * Plain data holder for one camera's id, region, channel number, key, name and encrypt value,
 * nested in JsonAddEzvizReq as ezvizCameraAppDto. It has no logic, so unset int fields read 0 and
 * unset string fields read null.
 */
package com.hikvision.ivms8720.ezdevice.bean;

/**
 * 萤石扫描二维码获取数据
 */
public class EzvizCameraAppDto {
	private String cameraId;
	
	private int regionId;
	
	private int cameraChannelNum;
	
	private String safeWatchKey;
	
	private String ezvizCameraName;

	/**
	 * Stored as an int with no range check; its meaning is left to whoever reads it.
	 */
	private int encrypt;
	
	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public int getCameraChannelNum() {
		return cameraChannelNum;
	}

	public void setCameraChannelNum(int cameraChannelNum) {
		this.cameraChannelNum = cameraChannelNum;
	}

	public String getSafeWatchKey() {
		return safeWatchKey;
	}

	public void setSafeWatchKey(String safeWatchKey) {
		this.safeWatchKey = safeWatchKey;
	}

	public String getEzvizCameraName() {
		return ezvizCameraName;
	}

	public void setEzvizCameraName(String ezvizCameraName) {
		this.ezvizCameraName = ezvizCameraName;
	}

	public int getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(int encrypt) {
		this.encrypt = encrypt;
	}
}
