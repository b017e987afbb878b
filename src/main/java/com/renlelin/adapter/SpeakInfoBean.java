/*
 * Holds one recent-contact row: two long ids, an int object type, and the speaker's name, face,
 * username, last content and time as strings, all behind plain getters and setters with no
 * validation. Unset numbers start at 0 and unset strings at null.
 */
package com.renlelin.adapter;

/**
 * 最近联系人列表的一项：对象（好友或班级群）、最后一句话和时间。
 */
public class SpeakInfoBean {
    private long recentid;
    private long itemId;
    /**
     * Plain int with no range check; whatever the caller stores is returned unchanged.
     */
    private int objecttype;
    private String sayname;
    private String sayface;
    private String username;
    private String content;
    /**
     * The time is kept as text, so any ordering by it compares strings, not instants.
     */
    private String thetime;

    public long getRecentid() {
        return recentid;
    }

    public void setRecentid(long recentid) {
        this.recentid = recentid;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getObjecttype() {
        return objecttype;
    }

    public void setObjecttype(int objecttype) {
        this.objecttype = objecttype;
    }

    public String getSayname() {
        return sayname;
    }

    public void setSayname(String sayname) {
        this.sayname = sayname;
    }

    public String getSayface() {
        return sayface;
    }

    public void setSayface(String sayface) {
        this.sayface = sayface;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThetime() {
        return thetime;
    }

    public void setThetime(String thetime) {
        this.thetime = thetime;
    }
}
