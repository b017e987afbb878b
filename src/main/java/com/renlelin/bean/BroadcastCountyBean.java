/*
 * Keeps one district entry as three text fields with no checks; even the count is a string, so it
 * must be parsed before adding or comparing.
 */
package com.renlelin.bean;

/**
 * 直播观看统计里的一个区县：编号、名称、人数。
 */
public class BroadcastCountyBean {
    private String id;
    private String name;
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
