/*
 * Holds a reply to a join-class request as an int result and two long values, stored and returned
 * unchanged through paired accessors, with 0 as the default for any unset field.
 */
package com.renlelin.bean;

public class JoinClassReplyBean {

    private int result;
    private long new_sendid;
    private long processing;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getNew_sendid() {
        return new_sendid;
    }

    public void setNew_sendid(long new_sendid) {
        this.new_sendid = new_sendid;
    }

    public long getProcessing() {
        return processing;
    }

    public void setProcessing(long processing) {
        this.processing = processing;
    }
}
