/*
 * Holds one account entry read from XML by the Simple XML framework. Every element is optional, so
 * any field stays null when it is absent from the document. mIsChecked has no annotation and is
 * plain selection state that starts as false on each parsed instance.
 */
package com.hikvision.ivms8720.ezdevice.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 配置萤石工作数单个信息
 * 
 **/
@Root
public class EzvizAccountInfo {

	@Element(required = false)
	private String UserName;
	@Element(required = false)
	private String Password;
	@Element(required = false)
	private String AppKey;
	@Element(required = false)
	private String BindMobile;
	@Element(required = false)
	private String PrivateKey;
	/**
	 * Not bound to XML; it changes only through setChecked, for example when a list lets the user
	 * mark one account.
	 */
	private boolean mIsChecked = false;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getAppKey() {
		return AppKey;
	}

	public void setAppKey(String appKey) {
		AppKey = appKey;
	}

	public String getBindMobile() {
		return BindMobile;
	}

	public void setBindMobile(String bindMobile) {
		BindMobile = bindMobile;
	}

	public String getPrivateKey() {
		return PrivateKey;
	}

	public void setPrivateKey(String privateKey) {
		PrivateKey = privateKey;
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	public void setChecked(boolean isChecked) {
		this.mIsChecked = isChecked;
	}

	@Override
	public String toString() {
		return "EzvizAccountInfo [UserName=" + UserName + ", Password="
				+ Password + ", AppKey=" + AppKey + ", BindMobile="
				+ BindMobile + ", PrivateKey=" + PrivateKey + ", mIsChecked="
				+ mIsChecked + "]";
	}

}
