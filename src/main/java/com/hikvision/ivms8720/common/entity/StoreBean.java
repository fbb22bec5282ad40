/*
 * Carries a store between screens: setters fill it, writeToParcel flattens its four fields, and
 * CREATOR rebuilds them through the Parcel constructor. The camera list is copied when set but
 * handed out as is by its getter.
 */
package com.hikvision.ivms8720.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One store: its id, name, the code of the area it belongs to, and the codes of the regions that
 * hold its cameras. Passed between screens as a Parcelable under "select_store_entity".
 */
public class StoreBean implements Parcelable {

    private int idValue;
    private String name;
    private String pid;
    private List<String> cameraRegionSyscode;

    public StoreBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, int, name, pid, list; a field added to only
     * one method shifts every later read.
     */
    protected StoreBean(Parcel in) {
        idValue = in.readInt();
        name = in.readString();
        pid = in.readString();
        // createStringArrayList gives null where a null list was written, so a null camera list
        // survives the round trip.
        cameraRegionSyscode = in.createStringArrayList();
    }

    public int getIdValue() {
        return idValue;
    }

    public void setIdValue(int idValue) {
        this.idValue = idValue;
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

    /**
     * Returns the held list itself, so a caller's changes to it show in this bean.
     */
    public List<String> getCameraRegionSyscode() {
        return cameraRegionSyscode;
    }

    public void setCameraRegionSyscode(List<String> cameraRegionSyscode) {
        // Copied, so later changes to the caller's list do not reach this bean; null stays null.
        this.cameraRegionSyscode = cameraRegionSyscode == null ? null
                : new ArrayList<String>(cameraRegionSyscode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idValue);
        dest.writeString(name);
        dest.writeString(pid);
        dest.writeStringList(cameraRegionSyscode);
    }

    /**
     * Parcelable needs this public static field so the framework can rebuild instances and arrays.
     */
    public static final Creator<StoreBean> CREATOR = new Creator<StoreBean>() {
        @Override
        public StoreBean createFromParcel(Parcel in) {
            return new StoreBean(in);
        }

        @Override
        public StoreBean[] newArray(int size) {
            return new StoreBean[size];
        }
    };
}
