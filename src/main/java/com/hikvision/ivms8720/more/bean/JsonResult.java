/*
 * Holds a reply's description, numeric status and params object. The nested params type declares
 * no fields, so only the description and status carry values.
 */
package com.hikvision.ivms8720.more.bean;

public class JsonResult {

	private String Description;
	private int Status;
	private ParamsEntity Params;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String Description) {
		this.Description = Description;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int Status) {
		this.Status = Status;
	}

	public ParamsEntity getParams() {
		return Params;
	}

	public void setParams(ParamsEntity Params) {
		this.Params = Params;
	}

	/**
	 * Has no fields, so a params object of this type can exist or be null but holds nothing.
	 */
	public static class ParamsEntity {
	}

}
