/*
 * Mirrors one chat row as plain fields, every one with a getter and setter and none validated or
 * derived. Ids are longs; the object type, duration and success fields are ints; dates, names,
 * avatars, the layout and the text are strings that stay null until set.
 */
package com.renlelin.bean;

/**
 * 聊天记录的一条（chat_tb 的一行）。
 */
public class ChatSingleBean {
    /**
     * Row key as a long; it reads 0 until set.
     */
    private long c_id;
    private long userid;
    private long itemid;
    private long sendid;
    private int objecttype;
    private long objectid;
    private String objectname;
    private String objectface;
    private String layout;
    private String chatname;
    private String chatcontent;
    /**
     * The date is kept as text and never parsed here, so any sorting or arithmetic must parse it
     * first.
     */
    private String chatdate;
    private String chatface;
    /**
     * An int with no unit enforced here.
     */
    private int during;
    /**
     * An int rather than a boolean, so callers compare it against their own values.
     */
    private int success;

    public long getC_id() {
        return c_id;
    }

    public void setC_id(long c_id) {
        this.c_id = c_id;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public long getSendid() {
        return sendid;
    }

    public void setSendid(long sendid) {
        this.sendid = sendid;
    }

    public int getObjecttype() {
        return objecttype;
    }

    public void setObjecttype(int objecttype) {
        this.objecttype = objecttype;
    }

    public long getObjectid() {
        return objectid;
    }

    public void setObjectid(long objectid) {
        this.objectid = objectid;
    }

    public String getObjectname() {
        return objectname;
    }

    public void setObjectname(String objectname) {
        this.objectname = objectname;
    }

    public String getObjectface() {
        return objectface;
    }

    public void setObjectface(String objectface) {
        this.objectface = objectface;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getChatname() {
        return chatname;
    }

    public void setChatname(String chatname) {
        this.chatname = chatname;
    }

    public String getChatcontent() {
        return chatcontent;
    }

    public void setChatcontent(String chatcontent) {
        this.chatcontent = chatcontent;
    }

    public String getChatdate() {
        return chatdate;
    }

    public void setChatdate(String chatdate) {
        this.chatdate = chatdate;
    }

    public String getChatface() {
        return chatface;
    }

    public void setChatface(String chatface) {
        this.chatface = chatface;
    }

    public int getDuring() {
        return during;
    }

    public void setDuring(int during) {
        this.during = during;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
