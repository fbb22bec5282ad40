/*
 * Plain Gson target for the extension JSON. Gson matches fields to JSON keys by name, so renaming
 * a field changes which key it reads, and an absent key leaves the field null or 0. There is no
 * behaviour here; callers compare subType against the two codes noted below and storeId against a
 * store's idValue.
 */
package com.hikvision.ivms8720.msgcentre.bean;

/**
 * A store message's extension, read by Gson from the JSON text in {@link MsgDetail#getContent()}.
 */
public class MessageExt {

    /** 发起人 */
    private String personName;
    private String storeName;
    /** 整改描述 */
    private String comment;
    /** 1179905巡店 1179906整改 */
    private int subType;
    /** 图片路径 */
    private String pictureUrl;
    /** 门店ID，与StoreBean的idValue比较 */
    private int storeId;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
