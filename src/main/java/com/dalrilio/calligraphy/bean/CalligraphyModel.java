/*
 * Holds one calligraphy contest work: the author's name, school, class, area and two picture
 * strings. Each field is set through a setter. areaName has a setter but no getter in this class.
 */
package com.dalrilio.calligraphy.bean;

/**
 * One work of the calligraphy contest: the author, school, class, area and the picture.
 */
public class CalligraphyModel {
    private String name;
    private String schoolName;
    private String areaName;
    private String classname;
    /**
     * thumb is the picture that CalligraphyRecyAdatper loads into the grid.
     */
    private String thumb;
    /**
     * image is kept as given. The grid in this document loads thumb, not image.
     */
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
