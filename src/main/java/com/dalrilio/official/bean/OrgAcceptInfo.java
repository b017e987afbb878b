package com.dalrilio.official.bean;

/**
 * An organisation a document can be sent to: id, name and whether it is picked.
 */
public class OrgAcceptInfo {
    /**
     * Picked state of this organisation. It is false until set, so a new entry starts unpicked.
     */
    private boolean check;
    private int orgid;
    private String orgname;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }
}
