/*
 * A plain mutable holder with no logic of its own. Each field is read and written only through its
 * own getter and setter, so the object is filled one field at a time after it is built. No value
 * is checked, converted or derived.
 */
package com.dalrilio.boutique.bean;

/**
 * One course of the boutique search and the course lists: title, teacher, picture, counts.
 */
public class BoutiqueSearchBean {
    /**
     * Until a setter runs, the String fields stay null and the int counts stay 0. A reader of a
     * partly filled bean gets those defaults, not an error.
     */
    private String face;
    private String title;
    private String name;
    private int learners;
    private int videonum;
    private int courseid;
    /**
     * creatTime and videoPath are kept as raw strings, so no time parsing or path check happens
     * here.
     */
    private String creatTime;
    private String videoPath;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLearners() {
        return learners;
    }

    public void setLearners(int learners) {
        this.learners = learners;
    }

    public int getVideonum() {
        return videonum;
    }

    public void setVideonum(int videonum) {
        this.videonum = videonum;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
