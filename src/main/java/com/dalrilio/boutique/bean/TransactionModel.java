/*
 * A plain holder for one transaction. It keeps ints for state, id, fee, time and counts, and
 * strings for title, message and trade number. Each is set and read with no check or conversion.
 */
package com.dalrilio.boutique.bean;

/**
 * One wallet transaction: title, trade number, fee, state and time.
 */
public class TransactionModel {
    /**
     * state reads 0 both when set to 0 and when never set, so readers cannot tell the two cases
     * apart.
     */
    private int state;
    private int id;
    private String title;
    /**
     * totalFee and time are ints stored as given. No unit conversion or date formatting happens
     * here.
     */
    private int totalFee;
    private int time;
    private String msg;
    private String tradeNo;
    private int videoNum;
    private int deleted;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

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

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
