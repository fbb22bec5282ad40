/*
 * Holds the AccountList element that EzvizAccountInfoResponse exposes as Params; getAccountList
 * returns null, not an empty list, when the element is absent.
 */
package com.hikvision.ivms8720.ezdevice.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 萤石账号列表
 **/
@Root
public class EzvizAccountList {
	
	@ElementList(required = false)
	private List<EzvizAccountInfo> AccountList;

	public List<EzvizAccountInfo> getAccountList() {
		return AccountList;
	}

	public void setAccountList(List<EzvizAccountInfo> accountList) {
		AccountList = accountList;
	}

	@Override
	public String toString() {
		return "EzvizAccountList [AccountList=" + AccountList + "]";
	}
	
	
}
