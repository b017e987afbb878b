/*
 * Holds one notice row as plain fields with accessors; only the notice id is numeric, a long, and
 * everything else, including teacher id, read flag and both counts, is text.
 */
package com.renlelin.bean;

/**
 * 校内通知列表的一项：通知号、标题、发布人、时间、发给谁、已读数。
 */
public class SchoolInformListInfoBean {
    private long iformid;
    private String title;
    private String teacherid;
    private String teachername;
    /**
     * Publish time is kept as text and never parsed here.
     */
    private String pubtime;
    private String sendto;
    /**
     * Read flag is a string, not a boolean, so callers compare text.
     */
    private String hasread;
    /**
     * Both counts are strings; computing a ratio such as 3 of 40 needs Integer.parseInt on each
     * first.
     */
    private String readcount;
    private String allcount;

    public long getIformid() {
        return iformid;
    }

    public void setIformid(long iformid) {
        this.iformid = iformid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getSendto() {
        return sendto;
    }

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }

    public String getHasread() {
        return hasread;
    }

    public void setHasread(String hasread) {
        this.hasread = hasread;
    }

    public String getReadcount() {
        return readcount;
    }

    public void setReadcount(String readcount) {
        this.readcount = readcount;
    }

    public String getAllcount() {
        return allcount;
    }

    public void setAllcount(String allcount) {
        this.allcount = allcount;
    }
}
