/*
 * Keeps the user id, two flags and the organization list; getOrgIds walks that list and turns each
 * organization's id into text.
 */
package com.renlelin.bean;

import com.dalrilio.official.bean.UserOrgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 公文：当前用户、他所在的机构（UserOrgInfo）和机构号，以及是否有下级机构、是否有上级领导。
 */
public class OrgMyInfo {
    private int userid;
    private boolean exist_subordinate;
    private boolean exist_leader;
    /**
     * Starts as an empty list; after setOrganizations(null), getOrgIds would throw a
     * NullPointerException in its loop.
     */
    private List<UserOrgInfo> organizations = new ArrayList<UserOrgInfo>();

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public boolean isExist_subordinate() {
        return exist_subordinate;
    }

    public void setExist_subordinate(boolean exist_subordinate) {
        this.exist_subordinate = exist_subordinate;
    }

    public boolean isExist_leader() {
        return exist_leader;
    }

    public void setExist_leader(boolean exist_leader) {
        this.exist_leader = exist_leader;
    }

    public List<UserOrgInfo> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<UserOrgInfo> organizations) {
        this.organizations = organizations;
    }

    /** 所在机构的机构号 */
    public List<String> getOrgIds() {
        // A new list on each call, in the same order as organizations and with duplicates kept; an
        // empty organization list gives an empty result.
        List<String> ids = new ArrayList<String>();
        for (UserOrgInfo org : organizations) {
            // Concatenating with an empty string turns whatever getOrgid returns into text, so an
            // id of 15 becomes "15".
            ids.add("" + org.getOrgid());
        }
        return ids;
    }
}
