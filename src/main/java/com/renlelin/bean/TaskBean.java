/*
 * One option in a picker, holding school, class and grade numbers as ints, the subject name and id
 * as text, and a check flag. Nothing here says which fields a given option fills, so unset ones
 * read 0, null or false.
 */
package com.renlelin.bean;

/**
 * 课堂任务可选的班级或学科。
 */
public class TaskBean {
    private int schoolId;
    private int classId;
    private int class_no;
    private int grade;
    private String subject;
    /**
     * Subject id is text, unlike the int class and school ids.
     */
    private String subjectid;
    /**
     * Check flag, false until set.
     */
    private boolean check;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClass_no() {
        return class_no;
    }

    public void setClass_no(int class_no) {
        this.class_no = class_no;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
