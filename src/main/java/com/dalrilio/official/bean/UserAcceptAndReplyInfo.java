/*
 * Flat holder for one receiver row of the kind DocBean's accept-and-reply list holds: int user id,
 * name, receive time as text, and reply text, each stored unchanged.
 */
package com.dalrilio.official.bean;

/**
 * A receiver of a document: who, when received, and the reply.
 */
public class UserAcceptAndReplyInfo {
    private int userid;
    private String username;
    private String receivetime;
    /**
     * reply and receivetime stay null until their setters run.
     */
    private String reply;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
