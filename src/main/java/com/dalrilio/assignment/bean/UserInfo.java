package com.dalrilio.assignment.bean;

/**
 * A class member shown by the homework reader screen: id, name and head picture.
 */
public class UserInfo {
    private int userId;
    private String userName;
    /**
     * The head picture path is kept as given; nothing here checks it or makes a URL of it.
     */
    private String facePath;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }
}
