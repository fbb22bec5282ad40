/*
 * XML reply wrapper holding a numeric Status, a Description and the account list under Params; all
 * elements are optional, so Status reads 0 and Params reads null when they are missing.
 */
package com.hikvision.ivms8720.ezdevice.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 萤石工作组列表数据
 * 
 * 
 **/
@Root
public class EzvizAccountInfoResponse {

	@Element(required = false)
	private int Status;

	@Element(required = false)
	private String Description;

	@Element(required = false)
	private EzvizAccountList Params;

	public int getStatus() {
		return Status;
	}

	public String getDescription() {
		return Description;
	}

	public EzvizAccountList getParams() {
		return Params;
	}

	@Override
	public String toString() {
		return "EzvizAccountInfoResponse [Status=" + Status + ", Description="
				+ Description + ", Params=" + Params + "]";
	}

}
