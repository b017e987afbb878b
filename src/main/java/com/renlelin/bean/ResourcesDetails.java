/*
 * Describes one resource entry by type id, id, type class, name, date, URL and size, with each
 * field stored and returned untouched through a paired getter and setter and no validation between
 * them.
 */
package com.renlelin.bean;

public class ResourcesDetails {

    private int fld_typeid;
    private int fld_id;
    private String fld_type_class;
    private String fld_resource_name;
    /**
     * The date stays as whatever text was set; nothing here parses or orders it.
     */
    private String date;
    private String fld_url;
    /**
     * Size is an int, so it tops out at Integer.MAX_VALUE, and a larger value must be narrowed
     * before it can be set.
     */
    private int fld_resource_size;


    public int getFld_resource_size() {
        return fld_resource_size;
    }

    public void setFld_resource_size(int fld_resource_size) {
        this.fld_resource_size = fld_resource_size;
    }

    public String getFld_resource_name() {
        return fld_resource_name;
    }

    public void setFld_resource_name(String fld_resource_name) {
        this.fld_resource_name = fld_resource_name;
    }

    public String getFld_type_class() {
        return fld_type_class;
    }

    public void setFld_type_class(String fld_type_class) {
        this.fld_type_class = fld_type_class;
    }

    public int getFld_id() {
        return fld_id;
    }

    public void setFld_id(int fld_id) {
        this.fld_id = fld_id;
    }

    public String getFld_url() {
        return fld_url;
    }

    public void setFld_url(String fld_url) {
        this.fld_url = fld_url;
    }

    public int getFld_typeid() {
        return fld_typeid;
    }

    public void setFld_typeid(int fld_typeid) {
        this.fld_typeid = fld_typeid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
