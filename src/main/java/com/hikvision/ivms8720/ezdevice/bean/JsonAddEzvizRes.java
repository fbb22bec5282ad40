/*
 * Reply to an add request, carrying only a numeric Status and a Description, which default to 0
 * and null.
 */
package com.hikvision.ivms8720.ezdevice.bean;

/**
 * 添加萤石设备响应对象
 */
public class JsonAddEzvizRes {
	private String Description;
	private int Status;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
