/*
 * Holds one homework row as plain fields with a getter and a setter each. It does no checking or
 * conversion, so whatever a caller sets is returned unchanged.
 */
package com.dalrilio.assignment.bean;

/**
 * One homework of the homework list: id, title, subject and class, the times, and how many of the
 * class have handed it in.
 */
public class AssignmentNewBean {
    private int id;
    private String title;
    /**
     * subjectid and subject are set separately, and nothing here keeps the id and the name in
     * step.
     */
    private int subjectid;
    private String subject;
    private String classname;
    /**
     * All three times are kept as strings exactly as they are set; this class never parses or
     * compares them.
     */
    private String commit_time;
    private String add_time;
    private String release_time;
    /**
     * total_num and commit_num are independent ints: the class does not enforce commit_num <=
     * total_num or any non-negative range.
     */
    private int total_num;
    private int commit_num;
    private boolean need_commit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getCommit_time() {
        return commit_time;
    }

    public void setCommit_time(String commit_time) {
        this.commit_time = commit_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getCommit_num() {
        return commit_num;
    }

    public void setCommit_num(int commit_num) {
        this.commit_num = commit_num;
    }

    /**
     * Callers read the flag through getNeed_commit; there is no is-style accessor.
     */
    public boolean getNeed_commit() {
        return need_commit;
    }

    public void setNeed_commit(boolean need_commit) {
        this.need_commit = need_commit;
    }
}
