/*
 * Holds one broadcast-view entry as five string fields, each read and written only through its
 * paired getter and setter, with no checks or conversion.
 */
package com.renlelin.bean;

public class BroadcastViewBean {

    private String face;
    private String fld_name;
    private String fld_userid;
    /**
     * The time is kept as text exactly as set; nothing here parses or formats it, so callers must
     * agree on its form.
     */
    private String fld_time;
    private String county;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFld_name() {
        return fld_name;
    }

    public void setFld_name(String fld_name) {
        this.fld_name = fld_name;
    }

    public String getFld_userid() {
        return fld_userid;
    }

    public void setFld_userid(String fld_userid) {
        this.fld_userid = fld_userid;
    }

    public String getFld_time() {
        return fld_time;
    }

    public void setFld_time(String fld_time) {
        this.fld_time = fld_time;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
