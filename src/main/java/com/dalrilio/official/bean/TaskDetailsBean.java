/*
 * Flat holder for one task row. Every value passes through its setter and getter unchanged, and
 * every field is text except the int handle.
 */
package com.dalrilio.official.bean;

/**
 * One task of the task details: id, type, title, begin time, report id and handling state.
 */
public class TaskDetailsBean {
    private String taskid;
    /**
     * tasktype is a String, not a number, so compare it with equals.
     */
    private String tasktype;
    private String title;
    private String begintime;
    /**
     * handle is an int code that reads 0 until it is set; reportid holds text.
     */
    private int handle;
    private String reportid;

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTasktype() {
        return tasktype;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }
}
