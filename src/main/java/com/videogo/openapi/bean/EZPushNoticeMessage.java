/*
 * Holds one push notice. Its @Serializable names map outside keys to fields, for example "msgSeq"
 * to msgId and "sn" to deviceSerial. The raw createDate long is reached only through
 * get/setInternalCreateDate. The createTime Calendar has no @Serializable name and is set on its
 * own, and toString prints createTime rather than createDate.
 */
package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.Serializable;

import java.util.Calendar;

public class EZPushNoticeMessage {
    @Serializable(name = "msgSeq")
    private String msgId;
    @Serializable(name = "appKey")
    private String appKey;
    @Serializable(name = "destination")
    private String destination;
    @Serializable(name = "msgType")
    private String msgType;
    @Serializable(name = "data")
    private String data;
    @Serializable(name = "sn")
    private String deviceSerial;
	@Serializable(name = "createDate")
	private long createDate;
    /**
     * Not converted from createDate anywhere in this class; it stays null until setCreateTime is
     * called.
     */
    private Calendar createTime;
    
    /**
     * Returns the raw long exactly as stored, with no link to createTime.
     */
    public long getInternalCreateDate() {
		return createDate;
	}
    public void setInternalCreateDate(long createDate) {
		this.createDate = createDate;
	}
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setData(String data) {
        this.data = data;
    }
    
    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDestination() {
        return destination;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getData() {
        return data;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }


    public Calendar getCreateTime() {
		return createTime;
	}
    
    public void setCreateTime(Calendar createTime) {
		this.createTime = createTime;
	}

	@Override
    public String toString() {
        return "EZPushNoticeMessage{" +
                "msgId='" + msgId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", destination='" + destination + '\'' +
                ", msgType='" + msgType + '\'' +
                ", data='" + data + '\'' +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
