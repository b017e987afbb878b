package com.renlelin.bean;

import java.util.List;

/**
 * 公文：当前用户和他所在的机构（UserOrgInfo 列表）。
 */
public class OrgMyInfo {
    private int userid;
    private List organizations;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public List getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List organizations) {
        this.organizations = organizations;
    }
}
