/*
 * A flat holder in which teacher fields, course fields and record fields sit side by side. An
 * instance carries only the fields its caller set, and the rest stay null or 0. Each field has a
 * getter and setter pair with no checks and no derived values, so nothing ties the groups
 * together.
 */
package com.dalrilio.boutique.bean;

/**
 * A teacher's shop: the teacher (name, head picture, mood, counts) or one of the shop's courses,
 * and the class-lesson watch records (message, time).
 */
public class ShopModel {
    private String title;
    /**
     * courseFace and userFace are separate strings, so one object can hold a course picture and a
     * teacher picture at once without one overwriting the other.
     */
    private String courseFace;
    private int learners;
    private int videoNum;
    private int courseid;
    private String userName;
    /**
     * view_time is a String, like message, so no time parsing, sorting or formatting happens in
     * this class.
     */
    private String view_time;
    private String message;
    private String userFace;
    private int userid;
    /**
     * cnum, stuNum and learners are whole-number ints that read as 0 until set. sex is also a bare
     * int that this class maps to nothing.
     */
    private int cnum;
    private int stuNum;
    private int sex;
    private String mood;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseFace() {
        return courseFace;
    }

    public void setCourseFace(String courseFace) {
        this.courseFace = courseFace;
    }

    public int getLearners() {
        return learners;
    }

    public void setLearners(int learners) {
        this.learners = learners;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getView_time() {
        return view_time;
    }

    public void setView_time(String view_time) {
        this.view_time = view_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getCnum() {
        return cnum;
    }

    public void setCnum(int cnum) {
        this.cnum = cnum;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }
}
