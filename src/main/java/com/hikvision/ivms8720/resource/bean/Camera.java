/*
 * Holds one camera record that Simple XML fills from a response element, binding each child
 * element to the field with exactly the same name, so renaming a field changes which element it
 * reads. Every field is optional. An absent element leaves a String null and an int 0, and for the
 * flag fields that 0 looks the same as an explicit 0. The getters and setters do no checking or
 * conversion.
 */
package com.hikvision.ivms8720.resource.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Camera implements Serializable {

	/**
	 * Holds the camera identifier as text, read from an element named ID and matched
	 * case-sensitively.
	 */
	@Element(required = false)
	private String ID;
	/**
	 * 摄像机名称
	 */
	@Element(required = false)
	private String Name;
	/**
	 * 摄像机国标编码
	 */
	@Element(required = false)
	private String SysCode;

	/**
	 * 摄像机类型0：模拟通道1：数字通道0xff：非法类型
	 */
	@Element(required = false)
	private int Type;
	/**
	 * 摄像机是否在线
	 */
	@Element(required = false)
	private int IsOnline;
	/**
	 * 对摄像机的操作权限
	 */
	@Element(required = false)
	private String UserCapability;
	/**
	 * 采集标示：0=未采集（设备通道）1=已采集（设备通道）
	 */
	@Element(required = false)
	private int CollectedFlag;
	/**
	 * 所属控制单元ID
	 */
	@Element(required = false)
	private String GroupID;

	/**
	 * 级联标识，0：非级联设备1：级联设备
	 */
	@Element(required = false)
	private int CascadeFlag;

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
	 * Returns the raw code with no mapping; a response without a Type element reads as 0, the same
	 * as an explicit 0.
	 */
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getIsOnline() {
		return IsOnline;
	}

	public void setIsOnline(int isOnline) {
		IsOnline = isOnline;
	}

	public String getUserCapability() {
		return UserCapability;
	}

	public void setUserCapability(String userCapability) {
		UserCapability = userCapability;
	}

	public int getCollectedFlag() {
		return CollectedFlag;
	}

	public void setCollectedFlag(int collectedFlag) {
		CollectedFlag = collectedFlag;
	}

	public String getGroupID() {
		return GroupID;
	}

	public void setGroupID(String groupID) {
		GroupID = groupID;
	}

	public int getCascadeFlag() {
		return CascadeFlag;
	}

	public void setCascadeFlag(int cascadeFlag) {
		CascadeFlag = cascadeFlag;
	}
	
	

	public String getSysCode() {
		return SysCode;
	}

	public void setSysCode(String sysCode) {
		SysCode = sysCode;
	}

	/**
	 * Lists every field, so a new field has to be added here too before it shows up in the output.
	 */
	@Override
	public String toString() {
		return "Camera [ID=" + ID + ", Name=" + Name + ", SysCode=" + SysCode
				+ ", Type=" + Type + ", IsOnline=" + IsOnline
				+ ", UserCapability=" + UserCapability + ", CollectedFlag="
				+ CollectedFlag + ", GroupID=" + GroupID + ", CascadeFlag="
				+ CascadeFlag + "]";
	}

}
