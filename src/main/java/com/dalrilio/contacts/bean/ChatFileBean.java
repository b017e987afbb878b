package com.dalrilio.contacts.bean;

/**
 * A picture or file reference inside a chat message: resource id and where in the text it sits.
 */
public class ChatFileBean {
    private String resid;
    private boolean img;
    /**
     * Offsets of the reference in the message text, stored as the caller gives them.
     */
    private int start;
    private int end;

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public void setImg(boolean img) {
        this.img = img;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
