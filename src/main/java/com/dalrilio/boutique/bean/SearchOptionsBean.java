/*
 * A plain holder for one choice. Every id is an int and every name a String, each set one at a
 * time with no checks. An instance can carry only the fields its kind of choice needs and leave
 * the rest at 0 or null. No method combines or converts fields.
 */
package com.dalrilio.boutique.bean;

/**
 * One search choice parsed by PullPraser_New: a chapter or knowledge point, or a grade / subject /
 * press / book choice.
 */
public class SearchOptionsBean {
    /**
     * An id that was never set reads as 0. The getters cannot tell 0 apart from a missing value.
     */
    private int catalogueid;
    private int grade;
    private int subjectid;
    private int knowlage_point_id;
    private String name;
    private int bookid;
    private int pressid;
    /**
     * Each name string sits beside an id field with a matching name: pressid with pressidName,
     * bookid with bookidName, grade with gradeName. Nothing here keeps a pair in step; setting one
     * never changes the other.
     */
    private String pressidName;
    private String bookidName;
    private String gradeName;

    public void setCatalogueid(int catalogueid) {
        this.catalogueid = catalogueid;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }

    public int getKnowlage_point_id() {
        return knowlage_point_id;
    }

    public void setKnowlage_point_id(int knowlage_point_id) {
        this.knowlage_point_id = knowlage_point_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBookid() {
        return bookid;
    }

    public void setBookid(int bookid) {
        this.bookid = bookid;
    }

    public int getPressid() {
        return pressid;
    }

    public void setPressid(int pressid) {
        this.pressid = pressid;
    }

    public String getPressidName() {
        return pressidName;
    }

    public void setPressidName(String pressidName) {
        this.pressidName = pressidName;
    }

    public String getBookidName() {
        return bookidName;
    }

    public void setBookidName(String bookidName) {
        this.bookidName = bookidName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
