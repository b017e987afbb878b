/*
 * Pairs a row type tag with an untyped payload object.
 */
package com.dalrilio.learning.bean;

public class LeaderboardPojo {

	public Object obj;
	public type mType;

	public enum type {one, two, three, four, five, sign_one, sign_two, sign_three, sign_four, sign_five, sign_six, deleted, paid}

	public LeaderboardPojo(type mType, Object obj) {
		this.obj = obj;
		this.mType = mType;
	}
}
