/*
 * Bean for one exhibited work file. The list screen reads fld_type_class to choose between the
 * video player and the file screen, and it shows fld_resource_size as KB or whole MB.
 */
package com.dalrilio.exhibition;

/**
 * 作品查看实体类
 */
public class ExhibitionDetails {
    private int fld_id;//文件id
    /**
     * Read as kilobytes by the list adapter: 2560 is shown as "2MB" and 800 as "800KB".
     */
    private int fld_resource_size; //文件大小
    private int fld_typeid;
    /**
     * Compared case-sensitively with "mp4" to pick the video player, and also used to look up the
     * row icon.
     */
    private String fld_type_class;
    private String fld_resource_name;//文件名
    /**
     * The text after the last "/" becomes the local file name in the download screen.
     */
    private String fld_url;//地址
    private String date;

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
