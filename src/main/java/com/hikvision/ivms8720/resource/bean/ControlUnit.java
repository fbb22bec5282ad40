/*
 * Holds one control unit record bound by Simple XML, with each field reading the child element
 * whose name matches it exactly. Units form a tree through ParentID, and the counts describe the
 * channels and children inside the unit. Nothing here checks that CurrentOnlineNum stays at or
 * below TotalNum, or that the counts match any list. Absent elements leave Strings null and ints
 * 0.
 */
package com.hikvision.ivms8720.resource.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ControlUnit implements Serializable {

	/**
	 * 控制单元ID
	 */
	@Element(required = false)
	private String ID;
	/**
	 * 控制单元名称
	 */
	@Element(required = false)
	private String Name;
	/**
	 * 上一级控制单元ID，0表示无上级
	 */
	@Element(required = false)
	private String ParentID;
	/**
	 * 级联标识，0：非级联组织1：级联组织
	 */
	@Element(required = false)
	private int CascadeFlag;
	/**
	 * 当前组内在线通道数
	 */
	@Element(required = false)
	private int CurrentOnlineNum;
	/**
	 * 当前组内通道总数
	 */
	@Element(required = false)
	private int TotalNum;
	/**
	 * 下级控制单元个数
	 */
	@Element(required = false)
	private int SubControlUnitNum;
	/**
	 * 下级行政区划个数
	 */
	@Element(required = false)
	private int SubRegionNum;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Returns null, not "0", when the element is absent, so null and "0" both need to be treated
	 * as having no parent wherever that matters.
	 */
	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public int getCascadeFlag() {
		return CascadeFlag;
	}

	public void setCascadeFlag(int cascadeFlag) {
		CascadeFlag = cascadeFlag;
	}

	public int getCurrentOnlineNum() {
		return CurrentOnlineNum;
	}

	public void setCurrentOnlineNum(int currentOnlineNum) {
		CurrentOnlineNum = currentOnlineNum;
	}

	/**
	 * Returns the channel total as sent; for example, CurrentOnlineNum 3 with TotalNum 10 means 3
	 * of 10 channels online, a ratio this class never computes.
	 */
	public int getTotalNum() {
		return TotalNum;
	}

	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}

	public int getSubControlUnitNum() {
		return SubControlUnitNum;
	}

	public void setSubControlUnitNum(int subControlUnitNum) {
		SubControlUnitNum = subControlUnitNum;
	}

	public int getSubRegionNum() {
		return SubRegionNum;
	}

	public void setSubRegionNum(int subRegionNum) {
		SubRegionNum = subRegionNum;
	}


	@Override
	public String toString() {
		return "ControlUnit [ID=" + ID + ", Name=" + Name + ", ParentID="
				+ ParentID + ", CascadeFlag=" + CascadeFlag
				+ ", CurrentOnlineNum=" + CurrentOnlineNum + ", TotalNum="
				+ TotalNum + ", SubControlUnitNum=" + SubControlUnitNum
				+ ", SubRegionNum=" + SubRegionNum + "]";
	}

}
