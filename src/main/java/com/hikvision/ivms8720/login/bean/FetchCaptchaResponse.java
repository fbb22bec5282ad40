/*
 * Holds a captcha fetch response: a status code, a description and a nested Params pair of captcha
 * text and its captchaKey, with plain accessors and no mapping annotations.
 */
package com.hikvision.ivms8720.login.bean;

public class FetchCaptchaResponse {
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

	/**
	 * The type shares its name with the outer field Params, so inside the outer class only context
	 * tells them apart.
	 */
	public static class Params {
		private String captcha;
		private String captchaKey;

		public String getCaptcha() {
			return captcha;
		}

		public void setCaptcha(String captcha) {
			this.captcha = captcha;
		}

		public String getCaptchaKey() {
			return captchaKey;
		}

		public void setCaptchaKey(String captchaKey) {
			this.captchaKey = captchaKey;
		}

	}
}
