/*
 * One class carries two shapes of data: a select flag and a coin count on the model itself, and
 * two nested parts, CourseInfo and UserInfo, each attached through its own setter. Both nested
 * types are inner, non-static classes, so creating one needs an enclosing CourseModel, as in
 * model.new CourseInfo(). No method links the parts or checks them against each other. A model
 * with neither part set returns null from both getters.
 */
package com.dalrilio.boutique.bean;

/**
 * A boutique course: its course info and teacher info (the course detail answer), or, in the
 * recharge list, one recharge choice (coin and whether it is selected).
 */
public class CourseModel {
    /**
     * select starts false and changes only through setSelect. Nothing here keeps other CourseModel
     * instances in step, so two instances can both be true.
     */
    private boolean select;
    private int coin;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * Both parts start null and stay null until their setters run, so readers must check for null
     * before calling into them.
     */
    private CourseInfo courseInfo;
    private UserInfo userInfo;

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The course itself ("courseInfo" of the course detail answer). */
    public class CourseInfo {
        /**
         * An inner, non-static class: each instance holds a reference to its enclosing CourseModel
         * and is created as outer.new CourseInfo().
         */
        private int id;
        private int userid;
        /**
         * The int fields read as 0 when never set, so a 0 from getId cannot be told apart from an
         * id that was never filled in.
         */
        private int priceCount;
        private int typeid;
        private int testid;
        private int videoNum;
        private int playNum;
        private String grade;
        private String subject;
        /**
         * content, title, typeName, face and createTime are stored exactly as given. There is no
         * trimming, and no format check on createTime.
         */
        private String content;
        private String title;
        private String typeName;
        private String face;
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setPriceCount(int priceCount) {
            this.priceCount = priceCount;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public void setTestid(int testid) {
            this.testid = testid;
        }

        public void setVideoNum(int videoNum) {
            this.videoNum = videoNum;
        }

        public void setPlayNum(int playNum) {
            this.playNum = playNum;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

    /** The teacher who published the course ("userInfo" of the course detail answer). */
    public class UserInfo {
        /**
         * Also an inner, non-static class, so it needs an enclosing CourseModel to be built. Its
         * ids and counts are ints that default to 0.
         */
        private int userid;
        private int cnum;
        private int stuNum;
        /**
         * sex is kept as a bare int, and this class maps it to nothing.
         */
        private int sex;
        private String userName;
        private String face;
        private String mood;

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

        public void setSex(int sex) {
            this.sex = sex;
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

        public String getMood() {
            return mood;
        }

        public void setMood(String mood) {
            this.mood = mood;
        }
    }
}
