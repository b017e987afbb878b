/*
 * Holds every kind of row in the game lists, with one private field and a getter and setter for
 * each. Each screen fills only the fields it needs, and the rest keep Java defaults (null, 0 or
 * false). Game entries use title, describe and joinCount; ranking rows use the user fields, rank,
 * levelType, current_rank and self; level buttons use number; sign-in days use thedate and
 * has_sign.
 */
package com.dalrilio.learning.bean;

/**
 * One row of the game lists: a level, a ranking entry, a sign-in day or a game type.
 */
public class GameTypeModel {
    /**
     * Marks the logged-in player's own ranking row or rows.
     */
    private boolean self;
    private String title;
    private String descibe;
    private String joinCount;
    /**
     * A level number, starting at 1.
     */
    private int number;
    private String username;
    /**
     * Holds the rank title text from getLevel, not a position; the position is current_rank.
     */
    private String rank;
    private int passed_scene;
    /**
     * The numeric level type parsed from getLevel index 3.
     */
    private int levelType;
    private String schoolname;
    /**
     * The 1-based position shown on a ranking row, or the player's own order for the copy placed
     * at the top.
     */
    private int current_rank;
    private String userface;
    private int sex;
    /**
     * Stored as the string form of the server's date value.
     */
    private String thedate;
    /**
     * The sign flag exactly as received from the server.
     */
    private int has_sign;

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescibe() {
        return descibe;
    }

    public void setDescibe(String descibe) {
        this.descibe = descibe;
    }

    public String getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(String joinCount) {
        this.joinCount = joinCount;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getPassed_scene() {
        return passed_scene;
    }

    public void setPassed_scene(int passed_scene) {
        this.passed_scene = passed_scene;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getCurrent_rank() {
        return current_rank;
    }

    public void setCurrent_rank(int current_rank) {
        this.current_rank = current_rank;
    }

    public String getUserface() {
        return userface;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getThedate() {
        return thedate;
    }

    public void setThedate(String thedate) {
        this.thedate = thedate;
    }

    public int getHas_sign() {
        return has_sign;
    }

    public void setHas_sign(int has_sign) {
        this.has_sign = has_sign;
    }
}
