/*
 * Groups a city with its districts and schools; both lists are null until set, and the setters
 * keep the very list passed in, so later edits to that list, or to the one a getter returns,
 * change this model.
 */
package com.renlelin.bean;

import java.util.ArrayList;

/**
 * 城市：编号、名称、旧编号、下属的区县和学校。
 */
public class CityModel {
    private String id;
    private String name;
    /**
     * Old id is kept beside id as separate text; nothing here maps one to the other.
     */
    private String oldId;
    private ArrayList<DistrictModel> districtList;
    private ArrayList<SchoolModel> schoolList;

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

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public ArrayList<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(ArrayList<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    public ArrayList<SchoolModel> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(ArrayList<SchoolModel> schoolList) {
        this.schoolList = schoolList;
    }
}
