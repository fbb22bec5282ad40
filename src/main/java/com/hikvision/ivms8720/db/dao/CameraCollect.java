/*
 * Holds one row of the CAMERA_COLLECT table in memory. CameraCollectDao builds instances through
 * the full constructor when reading a cursor, and reads them back through the getters when binding
 * an insert. The id field is the SQLite row key, while ID is a separate text column.
 */
package com.hikvision.ivms8720.db.dao;

/**
 * Entity mapped to table "CAMERA_COLLECT".
 */
public class CameraCollect {

    /**
     * Null until the row is inserted; the DAO then sets it to the new row id, and a non-null id
     * makes insertOrReplace overwrite that row.
     */
    private Long id;
    /**
     * Both ID and SysCode map to NOT NULL columns and are bound without a null check, so a save
     * with either left null throws IllegalArgumentException from bindString.
     */
    private String ID;
    private String SysCode;
    private String Name;
    private String Type;
    private String IsOnline;
    private String UserCapability;
    private String UserName;
    private String ServerAddr;
    
    public CameraCollect() {
    	super();
    }

    public CameraCollect(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the cursor column order 0 to 8 that readEntity passes in.
     */
    public CameraCollect(Long id, String iD, String sysCode, String name, String type, String isOnline, String userCapability, String userName, String serverAddr) {
        this.id = id;
        this.ID = iD;
        this.SysCode = sysCode;
        this.Name = name;
        this.Type = type;
        this.IsOnline = isOnline;
        this.UserCapability = userCapability;
        this.UserName = userName;
        this.ServerAddr = serverAddr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getSysCode() {
        return SysCode;
    }

    public void setSysCode(String sysCode) {
        this.SysCode = sysCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getIsOnline() {
        return IsOnline;
    }

    public void setIsOnline(String isOnline) {
        this.IsOnline = isOnline;
    }

    public String getUserCapability() {
        return UserCapability;
    }

    public void setUserCapability(String userCapability) {
        this.UserCapability = userCapability;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getServerAddr() {
        return ServerAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.ServerAddr = serverAddr;
    }
    
    /**
     * Includes the row id as well as every text field.
     */
    @Override
	public String toString() {
		return "CameraCollect [id=" + id + ", ID=" + ID + ", SysCode="
				+ SysCode + ", Name=" + Name + ", Type=" + Type + ", IsOnline="
				+ IsOnline + ", UserCapability=" + UserCapability
				+ ", UserName=" + UserName + ", ServerAddr=" + ServerAddr + "]";
	}
}
