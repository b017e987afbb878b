/*
 * Plain data holder with one getter and setter per field and no checks, so fields that are never
 * set stay null, 0 or false.
 */
package com.dalrilio.contacts.bean;

/**
 * One person in the contact search results and member lists: name, id, identity, face, and the
 * kind of row (getEnumType).
 */
public class FriendModel {
    private String name;
    private int userid;
    /**
     * Only stored here; setSelected does nothing else, so a list that shows this flag must redraw
     * after changing it.
     */
    private boolean selected;
    private int identity;
    private String face;
    /**
     * defaultFace is an int kept apart from the face string.
     */
    private int defaultFace;
    private String content;
    /**
     * Stored as a bare int; this class gives it no meaning or range.
     */
    private int enumType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getDefaultFace() {
        return defaultFace;
    }

    public void setDefaultFace(int defaultFace) {
        this.defaultFace = defaultFace;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEnumType() {
        return enumType;
    }

    public void setEnumType(int enumType) {
        this.enumType = enumType;
    }
}
