/*
 * Holds a school as three text fields with plain accessors; id and id2 are independent, and
 * nothing here relates them.
 */
package com.renlelin.bean;

/**
 * 学校：编号、另一编号、名称。
 */
public class SchoolModel {
    private String id;
    private String id2;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
