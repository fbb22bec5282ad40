/*
 * Outer XML envelope of a login reply, mapped with Simple XML: a Status code, a Description and a
 * Params element read into LoginData. ShowActivity treats login as successful only when Status is
 * 200 and Params holds a non-blank session ID.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class LoginBody {

    /**
     * Every element is optional, so an absent Status reads as 0, which ShowActivity treats as a
     * failed login.
     */
    @Element(required = false)
    private int Status;

    @Element(required = false)
    private String Description;
    @Element(required = false)
    private LoginData Params;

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

    public LoginData getParams() {
        return Params;
    }

    public void setParams(LoginData loginData) {
        Params = loginData;
    }

    @Override
    public String toString() {
        return "Body [Status=" + Status + ", Description=" + Description + ", Params=" + Params
                + "]";
    }


}
