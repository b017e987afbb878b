/*
 * Holds one live-course entry as plain string fields with getters and setters and no checks, so
 * every field stays null until set; the time, grade, subject id and status stay as text and are
 * never parsed.
 */
package com.renlelin.adapter;

/**
 * 直播课列表的一项。
 */
public class LiveCourseBean {
    /**
     * The id is a String, so comparisons need equals rather than ==.
     */
    private String id;
    private String title;
    private String username;
    private String begintime;
    private String grade;
    private String subjectid;
    private String status;
    /**
     * Kept exactly as set; no parsing or checking of the image reference happens here.
     */
    private String logo_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }
}
