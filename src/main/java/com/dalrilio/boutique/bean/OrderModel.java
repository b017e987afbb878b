/*
 * Holds one order's fields plus a list of videos that only grows. The list is created along with
 * the object. setVideoModelList appends rather than replaces. getVideoModelList hands back the
 * live list itself, so a caller can see and change the stored items. All other fields are plain
 * getters and setters with no checks.
 */
package com.dalrilio.boutique.bean;

import java.util.ArrayList;

/**
 * One order of "my orders": the course, fee, trade number, state, and the bought video.
 */
public class OrderModel {
    private int id;
    /**
     * trade and fee are Strings, so no number parsing or rounding happens here.
     */
    private String trade;
    /**
     * vdeonum is set on its own and is not taken from the list size. An order can hold three
     * videos while vdeonum reads 0.
     */
    private int vdeonum;
    private String fee;
    private String ctitle;
    private String type;
    private String test;
    private String grade;
    private String subject;
    private String username;
    private int status;
    private String face;
    private int userid;
    /**
     * The list is created when the object is, so getVideoModelList never returns null; an order
     * with no videos gives an empty list.
     */
    private ArrayList<VideoModelBean> videoModelList = new ArrayList<VideoModelBean>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public int getVdeonum() {
        return vdeonum;
    }

    public void setVdeonum(int vdeonum) {
        this.vdeonum = vdeonum;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCtitle() {
        return ctitle;
    }

    public void setCtitle(String ctitle) {
        this.ctitle = ctitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /** The videos the order is for. */
    public ArrayList<VideoModelBean> getVideoModelList() {
        return videoModelList;
    }

    /** Adds one video to the order (the order parsers call it once per video). */
    public void setVideoModelList(VideoModelBean videoModelBean) {
        // This appends rather than replaces. Two calls leave two entries, the same bean passed
        // twice is stored twice, and a null argument is stored as a null element.
        this.videoModelList.add(videoModelBean);
    }
}
