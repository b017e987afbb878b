/*
 * Carries one selectable class group as plain fields with getters and setters and no validation.
 */
package com.renlelin.bean;

/**
 * 发通知时可选的班级群。
 */
public class ChannelBean {
    /**
     * A long, unlike the int class and grade numbers beside it.
     */
    private long channel_type;
    private int classid;
    private int grade;
    /**
     * The school id is text here, not a number.
     */
    private String schoolid;
    private String showName;
    /**
     * Selection flag, false until set; it lives on the bean, so the choice stays with the item.
     */
    private boolean select;

    public long getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(long channel_type) {
        this.channel_type = channel_type;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
