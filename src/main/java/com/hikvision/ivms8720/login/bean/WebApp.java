/*
 * One web application entry read from XML: a default selection, title visibility, name, icon and
 * URL. Every element is optional, so a partial entry still parses.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class WebApp {

	/**
	 * Kept as raw text; nothing here interprets the value.
	 */
	@Element(required=false)
	private String AppDefaultSel;
	
	/**
	 * An int, so a missing element leaves 0, which cannot be told apart from an explicit 0.
	 */
	@Element(required=false)
	private int TitleVisable;
	
	@Element(required=false)
	private String AppName;
	
	@Element(required=false)
	private String AppIcon;
	
	/**
	 * Null when the element is absent, so check it before loading the URL.
	 */
	@Element(required=false)
	private String AppUrl;

	public String getAppDefaultSel() {
		return AppDefaultSel;
	}

	public void setAppDefaultSel(String appDefaultSel) {
		AppDefaultSel = appDefaultSel;
	}

	public int getTitleVisable() {
		return TitleVisable;
	}

	public void setTitleVisable(int titleVisable) {
		TitleVisable = titleVisable;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public String getAppIcon() {
		return AppIcon;
	}

	public void setAppIcon(String appIcon) {
		AppIcon = appIcon;
	}

	public String getAppUrl() {
		return AppUrl;
	}

	public void setAppUrl(String appUrl) {
		AppUrl = appUrl;
	}

	@Override
	public String toString() {
		return "WebApp [AppDefaultSel=" + AppDefaultSel + ", TitleVisable="
				+ TitleVisable + ", AppName=" + AppName + ", AppIcon="
				+ AppIcon + ", AppUrl=" + AppUrl + "]";
	}
	
	


}
