/*
 * Flat holder for one approval step: the user by int id and by name, the update time as text, a
 * process number, a text result and an int status, each stored and returned unchanged.
 */
package com.dalrilio.official.bean;

/**
 * One step of a document's approval process: who, when, the result and the state.
 */
public class OaDocProcessInfo {
    private String userName;
    private String updatetime;
    /**
     * The user's int id and the name in userName are held apart, and nothing here keeps the two
     * consistent.
     */
    private int userid;
    private int process;
    private String result;
    private int status;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
