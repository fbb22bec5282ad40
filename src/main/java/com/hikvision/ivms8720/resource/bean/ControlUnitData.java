/*
 * Carries the payload of a control unit response: a count, plus the ControlUnit elements parsed
 * from the ControlUnitList element.
 */
package com.hikvision.ivms8720.resource.bean;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ControlUnitData{
	
	/**
	 * 请求类型属性
	 */
	@Attribute(required = false)
	private String type;
	
	/**
	 * The count is parsed separately from the list, so it can differ from the list size.
	 */
	@Element(required = false)
	private int ControlUnitNum;//控制单元数
	
	/**
	 * Left null, not empty, when ControlUnitList is absent.
	 */
	@ElementList(required = false)
	private List<ControlUnit> ControlUnitList;

	public int getControlUnitNum() {
		return ControlUnitNum;
	}

	public void setControlUnitNum(int controlUnitNum) {
		ControlUnitNum = controlUnitNum;
	}

	public List<ControlUnit> getControlUnitList() {
		return ControlUnitList;
	}

	public void setControlUnitList(List<ControlUnit> controlUnitList) {
		ControlUnitList = controlUnitList;
	}

	@Override
	public String toString() {
		return "ResourceData [ControlUnitNum=" + ControlUnitNum
				+ ", ControlUnitList=" + ControlUnitList + "]";
	}


}
