/*
 * Wraps a sub-resource response in the same shape as the control unit one: Status, Description,
 * and a SubResourceParam read from the Params element.
 */
package com.hikvision.ivms8720.resource.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class SubResourceBody {

	/**
	 * An absent Status reads as 0 and an absent Params as null.
	 */
	@Element(required = false)
	private int Status;

	@Element(required = false)
	private String Description;

	/**
	 * Parsing this element applies SubResourceParam's own rules, including its required NodeList.
	 */
	@Element(required = false)
	private SubResourceParam Params;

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

	public SubResourceParam getParams() {
		return Params;
	}

	public void setParams(SubResourceParam params) {
		Params = params;
	}

	@Override
	public String toString() {
		return "SubResourceBody [Status=" + Status + ", Description="
				+ Description + ", Params=" + Params + "]";
	}

}
