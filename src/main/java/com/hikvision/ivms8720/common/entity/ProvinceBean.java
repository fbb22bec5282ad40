/*
 * Plain mutable holder of a province's numeric id, name and string pid; the three fields are set
 * independently with no checks, so nothing links pid to id.
 */
package com.hikvision.ivms8720.common.entity;

/**
 * A province of the store tree; pid is the area code, id -1 marks a synthetic "nationwide" entry.
 */
public class ProvinceBean {

    private int id;
    private String name;
    private String pid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
