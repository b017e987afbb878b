/*
 * Plain data holder for one friend; each field has a getter and setter, and nothing is checked or
 * derived.
 */
package com.dalrilio.contacts.weixinContactView;

/**
 * A friend of the contact list: name, id, "name:id" key and face.
 */
public class TestBean {
    private String name;
    /**
     * Set on its own and not built from name and userId, so callers must keep them consistent.
     */
    private String nameAndId;
    private String customFace;
    /**
     * A long, unlike the int user ids of Contact and FriendModel.
     */
    private long userId;
    private int defaultFace;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAndId() {
        return nameAndId;
    }

    public void setNameAndId(String nameAndId) {
        this.nameAndId = nameAndId;
    }

    public String getCustomFace() {
        return customFace;
    }

    public void setCustomFace(String customFace) {
        this.customFace = customFace;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getDefaultFace() {
        return defaultFace;
    }

    public void setDefaultFace(int defaultFace) {
        this.defaultFace = defaultFace;
    }
}
