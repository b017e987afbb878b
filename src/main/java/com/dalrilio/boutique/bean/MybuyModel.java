/*
 * Holds one course's fields plus a nested publisher, CourseUser. The no-argument setCourseUser is
 * the only place a CourseUser is created here, and each call puts a fresh, empty one in place of
 * any earlier one. Callers must therefore call setCourseUser first and then fill the publisher
 * through getCourseUser().setX(...). Calling getCourseUser before that returns null. The remaining
 * fields are plain getters and setters with no checks.
 */
package com.dalrilio.boutique.bean;

/**
 * One bought course of "my purchases" and of the course introduction: title, counts, picture and
 * the teacher who published it.
 */
public class MybuyModel {
    private String courseTitle;
    private int courseId;
    private int courseLearners;
    private int coursePlays;
    private String courseIntroduce;
    /**
     * courseUserid is a String, while courseId and the counts are ints, so the course id and its
     * publisher's id are of different types.
     */
    private String courseUserid;
    private String picUrl;
    private int videoNum;
    /**
     * buyNum is kept as a String and returned exactly as set, with no conversion to a number.
     */
    private String buyNum;
    private String username;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseLearners(int courseLearners) {
        this.courseLearners = courseLearners;
    }

    public int getCoursePlays() {
        return coursePlays;
    }

    public void setCoursePlays(int coursePlays) {
        this.coursePlays = coursePlays;
    }

    public String getCourseIntroduce() {
        return courseIntroduce;
    }

    public void setCourseIntroduce(String courseIntroduce) {
        this.courseIntroduce = courseIntroduce;
    }

    public void setCourseUserid(String courseUserid) {
        this.courseUserid = courseUserid;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * courseUser is null until setCourseUser runs.
     */
    private CourseUser courseUser;

    public CourseUser getCourseUser() {
        return courseUser;
    }

    /** Starts a new, empty publisher for this course; its fields are filled afterwards. */
    public void setCourseUser() {
        // Each call throws away the previous CourseUser and everything filled into it. Calling
        // this again after filling the publisher loses those values.
        this.courseUser = new CourseUser();
    }

    /** The teacher who published the course. */
    public class CourseUser {
        /**
         * An inner, non-static class: setCourseUser builds it with this MybuyModel as its
         * enclosing instance.
         */
        private String userName;
        private String mood;
        private String face;
        /**
         * userid is a String, unlike the int ids elsewhere. stuNum and cNum default to 0, and the
         * accessors for cNum keep the lowercase c in getcNum and setcNum.
         */
        private String userid;
        private int stuNum;
        private int cNum;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMood() {
            return mood;
        }

        public void setMood(String mood) {
            this.mood = mood;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public int getStuNum() {
            return stuNum;
        }

        public void setStuNum(int stuNum) {
            this.stuNum = stuNum;
        }

        public int getcNum() {
            return cNum;
        }

        public void setcNum(int cNum) {
            this.cNum = cNum;
        }
    }
}
