/*
 * Holds one class space post as plain fields with getters and setters and no checks. Ids, type and
 * view count are ints; name, avatar, time and summary are text; the media and user id lists hold
 * strings, stay null until set, and are stored as the very lists passed in.
 */
package com.renlelin.bean;

import java.util.List;

/**
 * 班级空间（班级活动、同学空间）的一条动态。
 */
public class ClassSpaceModel {
    private int fld_sn;
    private int fld_classid;
    private int fld_userid;
    private String fld_name;
    private String fld_face;
    /**
     * Time is kept as text and never parsed here.
     */
    private String fld_time;
    private int fld_type;
    /**
     * View count is held as given; this class never increments it.
     */
    private int fld_viewnum;
    private String fld_group_briefing;
    /**
     * Pictures and thumbs are separate lists; nothing here keeps them the same length or order.
     */
    private List<String> pictures;
    private List<String> thumbs;
    /**
     * Videos stay null, not empty, when unset, so check before iterating.
     */
    private List<String> videos;
    /**
     * User ids arrive as a list while usernames is one string; nothing ties their counts together.
     */
    private List<String> userids;
    private String usernames;
    private String userurl;

    public int getFld_sn() {
        return fld_sn;
    }

    public void setFld_sn(int fld_sn) {
        this.fld_sn = fld_sn;
    }

    public int getFld_classid() {
        return fld_classid;
    }

    public void setFld_classid(int fld_classid) {
        this.fld_classid = fld_classid;
    }

    public int getFld_userid() {
        return fld_userid;
    }

    public void setFld_userid(int fld_userid) {
        this.fld_userid = fld_userid;
    }

    public String getFld_name() {
        return fld_name;
    }

    public void setFld_name(String fld_name) {
        this.fld_name = fld_name;
    }

    public String getFld_face() {
        return fld_face;
    }

    public void setFld_face(String fld_face) {
        this.fld_face = fld_face;
    }

    public String getFld_time() {
        return fld_time;
    }

    public void setFld_time(String fld_time) {
        this.fld_time = fld_time;
    }

    public int getFld_type() {
        return fld_type;
    }

    public void setFld_type(int fld_type) {
        this.fld_type = fld_type;
    }

    public int getFld_viewnum() {
        return fld_viewnum;
    }

    public void setFld_viewnum(int fld_viewnum) {
        this.fld_viewnum = fld_viewnum;
    }

    public String getFld_group_briefing() {
        return fld_group_briefing;
    }

    public void setFld_group_briefing(String fld_group_briefing) {
        this.fld_group_briefing = fld_group_briefing;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public List<String> getVideos() {
        return videos;
    }

    public void setVideos(List<String> videos) {
        this.videos = videos;
    }

    public List<String> getUserids() {
        return userids;
    }

    public void setUserids(List<String> userids) {
        this.userids = userids;
    }

    public String getUsernames() {
        return usernames;
    }

    public void setUsernames(String usernames) {
        this.usernames = usernames;
    }

    public String getUserurl() {
        return userurl;
    }

    public void setUserurl(String userurl) {
        this.userurl = userurl;
    }
}
