/*
 * A single required SID element, placed inside the Params of LogoutMAGRequest to name the session
 * being logged out.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class LogoutReqMagData {
    @Element
    private String SID;

    public String getSID() {
        return SID;
    }

    public void setSID(String sID) {
        SID = sID;
    }

    @Override
    public String toString() {
        return "LogoutReqMagData [SID=" + SID + "]";
    }


}
