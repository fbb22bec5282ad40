/*
 * Holds the payload of a sub-resource response: three counts and the list of SubResourceNodeBean
 * nodes.
 */
package com.hikvision.ivms8720.resource.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class SubResourceParam {

	/**
	 * The counts are parsed on their own and are never compared with the node list.
	 */
	@Element(required = false)
	private int controlUnitNum;
	@Element(required = false)
	private int regionNum;
	@Element(required = false)
	private int resourceNum; // 资源个数

	/**
	 * Unlike every other field in these beans, this list has no required = false, so Simple XML
	 * rejects a payload that lacks a NodeList element.
	 */
	@ElementList
	private List<SubResourceNodeBean> NodeList;

	public int getControlUnitNum() {
		return controlUnitNum;
	}

	public void setControlUnitNum(int controlUnitNum) {
		this.controlUnitNum = controlUnitNum;
	}

	public int getRegionNum() {
		return regionNum;
	}

	public void setRegionNum(int regionNum) {
		this.regionNum = regionNum;
	}

	public int getResourceNum() {
		return resourceNum;
	}

	public void setResourceNum(int resourceNum) {
		this.resourceNum = resourceNum;
	}

	public List<SubResourceNodeBean> getNodeList() {
		return NodeList;
	}

	public void setNodeList(List<SubResourceNodeBean> nodeList) {
		NodeList = nodeList;
	}

	@Override
	public String toString() {
		return "SubResourceParam [controlUnitNum=" + controlUnitNum
				+ ", regionNum=" + regionNum + ", resourceNum=" + resourceNum
				+ ", NodeList=" + NodeList + "]";
	}

}
