/*
 * The Params block of a RegistMAGResponse, holding MagVersion, Timeout and Ability as strings,
 * each a required element.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RegistRespMagData {
	
	@Element
    private String MagVersion;
	
	/**
	 * Timeout is kept as text, so callers must parse it before using it as a number.
	 */
	@Element
    private String Timeout;
	
	@Element
    private String Ability;
	
	public String getMagVersion() {
		return MagVersion;
	}
	
	public void setMagVersion(String magVersion) {
		MagVersion = magVersion;
	}
	
	public String getAbility() {
		return Ability;
	}
	
	public void setAbility(String ability) {
		Ability = ability;
	}
	
	public String getTimeout() {
		return Timeout;
	}
	
	public void setTimeout(String timeout) {
		Timeout = timeout;
	}

	@Override
	public String toString() {
		// Logged under the label ResponseMagData.
		return "ResponseMagData [MagVersion=" + MagVersion + ", Ability="
				+ Ability + ", Timeout=" + Timeout + "]";
	}

}
