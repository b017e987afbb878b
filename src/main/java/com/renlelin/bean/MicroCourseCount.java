/*
 * Three ints with plain accessors, all 0 until set; nothing here checks ranges, so a negative
 * count is kept as given.
 */
package com.renlelin.bean;

/**
 * 一个班级的录播课数量：年级、班号、课程数。
 */
public class MicroCourseCount {
    private int grade;
    private int class_no;
    private int count;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getClass_no() {
        return class_no;
    }

    public void setClass_no(int class_no) {
        this.class_no = class_no;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
