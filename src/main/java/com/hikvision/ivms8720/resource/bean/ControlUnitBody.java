/*
 * Wraps a control unit response as a status code, an error text and the ControlUnitData payload
 * read from the Params element.
 */
package com.hikvision.ivms8720.resource.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ControlUnitBody {
	/**
	 * 请求处理结果
	 */
	@Element(required = false)
	private int Status;
	/**
	 * 描述错误信息
	 */
	@Element(required = false)
	private String Description;
	// 响应参数
	@Element(required = false)
	private ControlUnitData Params;

	/**
	 * A response with no Status element reads as 0, so 0 alone cannot show whether the field was
	 * sent.
	 */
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

	/**
	 * Returns null when the Params element is absent.
	 */
	public ControlUnitData getParams() {
		return Params;
	}

	public void setParams(ControlUnitData params) {
		Params = params;
	}

	@Override
	public String toString() {
		return "ResourceBody [Status=" + Status + ", Description="
				+ Description + ", Params=" + Params + "]";
	}

}
