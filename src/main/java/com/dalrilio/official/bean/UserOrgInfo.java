package com.dalrilio.official.bean;

/**
 * An organisation the user belongs to: id and the user's authority codes there.
 */
public class UserOrgInfo {
    private int orgid;
    /**
     * All authority codes sit in one string. This class neither splits nor checks them.
     */
    private String authoritys;

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getAuthoritys() {
        return authoritys;
    }

    public void setAuthoritys(String authoritys) {
        this.authoritys = authoritys;
    }
}
