/*
 * Holds one message row as plain fields; none validate, and nothing here derives one field from
 * another. Item, sender and receiver ids are longs, while the row key, message id, type, status,
 * read flag, level and the other flags are ints. Times, duration, grade, subject, attach and org
 * id are text that stays null until set.
 */
package com.renlelin.bean;

/**
 * 系统消息、评课消息、展评消息的一条（recently_*_message_tb 的一行）。
 */
public class MessageInfo {
    /**
     * Row key as an int; nothing here ties it to msgid.
     */
    private int m_id;
    private long itemid;
    private int msgtype;
    /**
     * Read state kept as an int, not a boolean; 0 until set.
     */
    private int read;
    private long sendid;
    /**
     * An int held beside the senderface text; this class does not choose between them.
     */
    private int defaultface;
    private String senderface;
    private String senderName;
    private long receiverid;
    private String receivername;
    private String title;
    private String content;
    private int msgid;
    private int status;
    private int type;
    /**
     * Duration is text here, unlike the int durations in other beans, so parse it before using it
     * as a number.
     */
    private String duration;
    /**
     * Send time is kept as text and never parsed here.
     */
    private String sendtime;
    private String subject;
    /**
     * Grade is text here, while other beans hold it as an int id.
     */
    private String grade;
    private String attach;
    private int dealflat;
    private int level;
    /**
     * Org id is text; OrgMyInfo.getOrgIds also yields text ids.
     */
    private String orgid;

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getSendid() {
        return sendid;
    }

    public void setSendid(long sendid) {
        this.sendid = sendid;
    }

    public int getDefaultface() {
        return defaultface;
    }

    public void setDefaultface(int defaultface) {
        this.defaultface = defaultface;
    }

    public String getSenderface() {
        return senderface;
    }

    public void setSenderface(String senderface) {
        this.senderface = senderface;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setReceiverid(long receiverid) {
        this.receiverid = receiverid;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setDealflat(int dealflat) {
        this.dealflat = dealflat;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }
}
