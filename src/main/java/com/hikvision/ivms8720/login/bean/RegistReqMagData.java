/*
 * The Params payload of a RegistMAGRequest. It holds an int Redirect and four strings (SID, PID,
 * UserName and McuType), each written as a required element named after its field.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RegistReqMagData {
	
    /**
     * As an int, Redirect is always present when written, with 0 when it was never set; the String
     * fields instead must be non-null.
     */
    @Element
    private int Redirect;
    
    @Element
    private String SID;
    
    @Element
    private String PID;
    
    @Element
    private String UserName;
    
    @Element
    private String McuType;

	public int getRedirect() {
		return Redirect;
	}

	public void setRedirect(int redirect) {
		Redirect = redirect;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String sID) {
		SID = sID;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getMcuType() {
		return McuType;
	}

	public void setMcuType(String mcuType) {
		McuType = mcuType;
	}

	@Override
	public String toString() {
		// The log text uses the label RequestMagData rather than the class name, so search logs
		// for that label.
		return "RequestMagData [Redirect=" + Redirect + ", SID=" + SID
				+ ", PID=" + PID + ", UserName=" + UserName + ", McuType="
				+ McuType + "]";
	}
	
	
}
