/*
 * Describes one node of a resource tree, with an int id, a pid naming the parent, a nodeType and
 * status flags. Simple XML fills only the fields marked @Element and matches element names
 * exactly. ID, cascadeFlag and the two permission flags have no annotation, so they change only
 * through their setters. The bean is Serializable with a fixed serialVersionUID, and absent
 * elements leave Strings null, ints 0 and the permission flags false.
 */
package com.hikvision.ivms8720.resource.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class SubResourceNodeBean implements Serializable{

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 8128290597642940919L;

	/**
	 * Numeric node id; the String ID below is a separate field, and neither one is filled from the
	 * other.
	 */
	@Element(required = false)
	private int id;

	private String ID;//旧版本的平台用来表示节点的ID

	@Element(required = false)
	private String name;

	@Element(required = false)
	private int nodeType;

	@Element(required = false)
	private int isConfigPatrol;

	@Element(required = false)
	private int jobID;

	@Element(required = false)
	private int isProcessed;

	/**
	 * The parent reference is a String while id is an int, so linking a child to its parent needs
	 * a conversion on one side.
	 */
	@Element(required = false)
	private String pid;

	@Element(required = false)
	private int isOnline;

	private int cascadeFlag;//0：非级联节点 1：级联节点 

	@Element(required = false)
	private String sysCode;

	/**
	 * Unlike Camera's String GroupID, this is an int, and a missing value reads as 0.
	 */
	@Element(required = false)
	private int groupId;

	/**
	 * 虚拟分组状态，1：成功，0：失败（已停用的分组）
	 */
	@Element(required = false)
	private int state;

	/**
	 * 用户权限
	 */
	@Element(required = false)
	private String userCapability;

	/**
	 * Both permission flags start false, are not derived from userCapability here, and stay false
	 * until a setter changes them.
	 */
	private boolean hasPermissionLive = false;

	private boolean hasPermissionPlayback = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public int getIsConfigPatrol() {
		return isConfigPatrol;
	}

	public void setIsConfigPatrol(int isConfigPatrol) {
		this.isConfigPatrol = isConfigPatrol;
	}

	public int getJobID() {
		return jobID;
	}

	public void setJobID(int jobID) {
		this.jobID = jobID;
	}

	public int getIsProcessed() {
		return isProcessed;
	}

	public void setIsProcessed(int isProcessed) {
		this.isProcessed = isProcessed;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public String getSysCode() {
		return sysCode;
	}

	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUserCapability() {
		return userCapability;
	}

	public void setUserCapability(String userCapability) {
		this.userCapability = userCapability;
	}

	public boolean isHasPermissionLive() {
		return hasPermissionLive;
	}

	public void setHasPermissionLive(boolean hasPermissionLive) {
		this.hasPermissionLive = hasPermissionLive;
	}

	public boolean isHasPermissionPlayback() {
		return hasPermissionPlayback;
	}

	public void setHasPermissionPlayback(boolean hasPermissionPlayback) {
		this.hasPermissionPlayback = hasPermissionPlayback;
	}

	public int getCascadeFlag() {
		return cascadeFlag;
	}

	public void setCascadeFlag(int cascadeFlag) {
		this.cascadeFlag = cascadeFlag;
	}

	/**
	 * Prints only id, name, nodeType, pid, isOnline and sysCode; the other fields do not appear.
	 */
	@Override
	public String toString() {
		return "SubResourceNodeBean [id=" + id + ", name=" + name
				+ ", nodeType=" + nodeType + ", pid=" + pid + ", isOnline="
				+ isOnline + ", sysCode=" + sysCode + "]";
	}

}
