/*
 * Describes one video as plain fields with a getter and setter each and no checks. Grade and
 * subject each appear twice, as an int id and as a display name, and nothing here keeps each pair
 * consistent. Urls and time are text; duration and view count are ints with no unit fixed here.
 */
package com.renlelin.bean;

/**
 * 教学视频、课堂录像的一项。
 */
public class CourseVideoBean {
    /**
     * Id as a long, unlike the int grade and subject ids.
     */
    private long courseId;
    private String title;
    private String creator_name;
    private int duration;
    /**
     * File and logo urls are stored as given; nothing checks that they are well formed.
     */
    private String file_res_url;
    private String logo_res_url;
    /**
     * Setting grade does not update gradeName; set both together.
     */
    private int grade;
    private String gradeName;
    private int subjectid;
    private String subjectName;
    /**
     * Text, so sorting or comparing times needs parsing first.
     */
    private String time;
    private int view_count;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFile_res_url() {
        return file_res_url;
    }

    public void setFile_res_url(String file_res_url) {
        this.file_res_url = file_res_url;
    }

    public String getLogo_res_url() {
        return logo_res_url;
    }

    public void setLogo_res_url(String logo_res_url) {
        this.logo_res_url = logo_res_url;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }
}
