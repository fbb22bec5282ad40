/*
 * Maps a logout reply onto a status code and a description using Simple XML annotations. Both
 * elements are optional, so a reply that lacks one leaves Status at 0 or Description null instead
 * of failing.
 */
package com.hikvision.ivms8720.more.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class LogoutBody {

	@Element(required = false)
	private int Status;
	@Element(required = false)
	private String Description;

	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		this.Status = status;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		this.Description = description;
	}
	@Override
	public String toString() {
		return "LogoutBody [Status=" + Status + ", Description=" + Description + "]";
	}
	
	
	
}
