/*
 * Holds a password-level response: a status code, a description and a nested Params with one
 * integer platformPasswordLevel, with plain accessors and no mapping annotations.
 */
package com.hikvision.ivms8720.login.bean;

public class FetchPswdLevelResponse {
	private int Status;

	private String Description;

	private Params Params;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public Params getParams() {
		return Params;
	}

	public void setParams(Params params) {
		Params = params;
	}

	public static class Params {
		/**
		 * A primitive int, so a value that was never set reads as 0 rather than null.
		 */
		private int platformPasswordLevel;

		public int getPlatformPasswordLevel() {
			return platformPasswordLevel;
		}

		public void setPlatformPasswordLevel(int platformPasswordLevel) {
			this.platformPasswordLevel = platformPasswordLevel;
		}

	}
}
