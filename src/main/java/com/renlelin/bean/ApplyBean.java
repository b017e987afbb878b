/*
 * Holds one applicant as plain fields with a getter and setter each and no checks; the id is a
 * long, while name, avatar and school are text that stays null until set.
 */
package com.renlelin.bean;

/**
 * 加好友申请的申请人：编号、名字、头像、学校。
 */
public class ApplyBean {
    private long userid;
    private String userName;
    private String face;
    private String schoolInfo;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(String schoolInfo) {
        this.schoolInfo = schoolInfo;
    }
}
