/*
 * Holds one user's numeric id, face string and name as a mutable value object with plain getters
 * and setters and no validation.
 */
package com.dalrilio.school.bean;

public class NoticeUserBean {
	private int fld_userid;
	private String fld_face;
	private String fld_name;

	public int getFld_userid() {
		return fld_userid;
	}

	public void setFld_userid(int fld_userid) {
		this.fld_userid = fld_userid;
	}

	public String getFld_face() {
		return fld_face;
	}

	public void setFld_face(String fld_face) {
		this.fld_face = fld_face;
	}

	public String getFld_name() {
		return fld_name;
	}

	public void setFld_name(String fld_name) {
		this.fld_name = fld_name;
	}
}
