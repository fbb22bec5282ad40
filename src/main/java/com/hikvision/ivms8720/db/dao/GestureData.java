/*
 * Plain bean for one row of the GESTURE_DATA table, read and written by GestureDataDao; each field
 * matches a nullable column.
 */
package com.hikvision.ivms8720.db.dao;

/**
 * One saved gesture pattern, kept per user name and server address; Password holds the pattern
 * hash from PatternCodec.hashPatternToString.
 */
public class GestureData {

    /**
     * Null until the row is inserted; a null id lets SQLite choose one, and
     * GestureDataDao.updateKeyAfterInsert then stores it here.
     */
    private Long id;
    private String Password;
    private String UserName;
    private String ServerAddr;

    public GestureData() {
    }

    /**
     * Key-only form, for an entity whose other fields are set afterwards.
     */
    public GestureData(Long id) {
        this.id = id;
    }

    public GestureData(Long id, String Password, String UserName, String ServerAddr) {
        this.id = id;
        this.Password = Password;
        this.UserName = UserName;
        this.ServerAddr = ServerAddr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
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

}
