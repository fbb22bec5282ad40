/*
 * A plain holder for a subsystem version string and an integer code. It has no XML mapping, and
 * until set the version is null and the code is 0.
 */
package com.hikvision.ivms8720.login.bean;

public class VersionData {
	private String subSystemVersion;
	public String getSubSystemVersion() {
		return subSystemVersion;
	}
	public void setSubSystemVersion(String subSystemVersion) {
		this.subSystemVersion = subSystemVersion;
	}
	public int getSubSystemCode() {
		return subSystemCode;
	}
	public void setSubSystemCode(int subSystemCode) {
		this.subSystemCode = subSystemCode;
	}
	private int subSystemCode;
	

	@Override
	public String toString() {
		// There is no space after "is", so a code of 3 prints as "subSystemCode is3".
		return "VersionData subSystemCode is" + subSystemCode + ",subSystemVersion is" + subSystemVersion;
	}
	
}
