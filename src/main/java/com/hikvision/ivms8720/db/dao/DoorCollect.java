/*
 * Holds one door record in memory for DbService, which loads, queries, saves and deletes it
 * through the DoorCollectDao that DaoSession builds. The id field is the Long row key and ID is a
 * separate string. The remaining fields are plain strings with no checks or defaults, and toString
 * prints them all.
 */
package com.hikvision.ivms8720.db.dao;

public class DoorCollect {

    /**
     * Null until a key is assigned; DbService save and delete calls on the object rely on this
     * value to pick the row.
     */
    private Long id;
    private String ID;
    private String SysCode;
    private String Name;
    private String IsOnline;
    private String Position;
    private String State;
    private String UserName;
    private String ServerAddr;
    private String UserCapability;

    public DoorCollect() {
    	super();
    }

    public DoorCollect(Long id) {
        this.id = id;
    }

    /**
     * Parameter order differs from CameraCollect: IsOnline comes before Position and State, and
     * UserCapability is last rather than before UserName, so positional callers must follow this
     * order.
     */
    public DoorCollect(Long id, String ID, String SysCode, String Name, String IsOnline, String Position, String State, String UserName, String ServerAddr, String UserCapability) {
        this.id = id;
        this.ID = ID;
        this.SysCode = SysCode;
        this.Name = Name;
        this.IsOnline = IsOnline;
        this.Position = Position;
        this.State = State;
        this.UserName = UserName;
        this.ServerAddr = ServerAddr;
        this.UserCapability = UserCapability;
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

    /**
     * No check here; ID and every other field accept null and are stored as given.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSysCode() {
        return SysCode;
    }

    public void setSysCode(String SysCode) {
        this.SysCode = SysCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getIsOnline() {
        return IsOnline;
    }

    public void setIsOnline(String IsOnline) {
        this.IsOnline = IsOnline;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String Position) {
        this.Position = Position;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getServerAddr() {
        return ServerAddr;
    }

    public void setServerAddr(String ServerAddr) {
        this.ServerAddr = ServerAddr;
    }

    public String getUserCapability() {
        return UserCapability;
    }

    public void setUserCapability(String UserCapability) {
        this.UserCapability = UserCapability;
    }

	/**
	 * Prints the row id and all nine string fields in field-declaration order.
	 */
	@Override
	public String toString() {
		return "DoorCollect [id=" + id + ", ID=" + ID + ", SysCode="
				+ SysCode + ", Name=" + Name + ", IsOnline=" + IsOnline
				+ ", Position=" + Position + ", State=" + State + ", UserName="
				+ UserName + ", ServerAddr=" + ServerAddr + ", UserCapability="
				+ UserCapability + "]";
	}

}
