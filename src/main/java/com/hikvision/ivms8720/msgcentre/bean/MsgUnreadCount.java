/*
 * Simple XML-mapped unread message counts: a total plus separate counts for cameras, doors and
 * elevators, each read and written through its own getter and setter.
 */
package com.hikvision.ivms8720.msgcentre.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class MsgUnreadCount {
    /**
     * Every count is optional in the XML, and a missing element leaves the int at 0, so a 0 here
     * can mean either that there are none or that the element was not sent.
     */
    @Element(required = false)
    private int totalCount;
    @Element(required = false)
    private int cameraCount;
    @Element(required = false)
    private int doorCount;
    @Element(required = false)
    private int elevatorCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    public int getDoorCount() {
        return doorCount;
    }

    public void setDoorCount(int doorCount) {
        this.doorCount = doorCount;
    }

    public int getElevatorCount() {
        return elevatorCount;
    }

    public void setElevatorCount(int elevatorCount) {
        this.elevatorCount = elevatorCount;
    }

}
