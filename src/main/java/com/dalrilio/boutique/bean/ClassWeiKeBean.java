/*
 * A flat holder for one entry. Its fields are private, each changed only through its setter, and
 * no method checks, converts or combines a value.
 */
package com.dalrilio.boutique.bean;

/**
 * One micro-lesson (weike) of the micro-class list: title, teacher, cover and file ids, grade,
 * subject, length and publish time.
 */
public class ClassWeiKeBean {
    private String title;
    /**
     * weike_id and userid are ints and read as 0 when never set. Every other field is a String and
     * reads as null until set.
     */
    private int weike_id;
    private int userid;
    private String username;
    private String cover_resid;
    /**
     * public_time, grade and subject are plain strings, so whatever text is passed in, including
     * null or an empty string, is returned unchanged.
     */
    private String public_time;
    private int view_type;
    private String file_resid;
    /**
     * Held as a String rather than a number, so no arithmetic or range check is done on it here.
     */
    private String duiation;
    private String grade;
    private String subject;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWeike_id() {
        return weike_id;
    }

    public void setWeike_id(int weike_id) {
        this.weike_id = weike_id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCover_resid() {
        return cover_resid;
    }

    public void setCover_resid(String cover_resid) {
        this.cover_resid = cover_resid;
    }

    public String getPublic_time() {
        return public_time;
    }

    public void setPublic_time(String public_time) {
        this.public_time = public_time;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public void setFile_resid(String file_resid) {
        this.file_resid = file_resid;
    }

    public String getDuiation() {
        return duiation;
    }

    public void setDuiation(String duiation) {
        this.duiation = duiation;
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
}
