/*
 * Holds a province and its cities; the city list is null until set and is kept as the very list
 * passed in, so edits through getCityList change this model. Old id is separate text.
 */
package com.renlelin.bean;

import java.util.ArrayList;

/**
 * 省份：编号、名称、旧编号和下属的城市。
 */
public class ProvinceModel {
    private String id;
    private String name;
    private String oldId;
    private ArrayList<CityModel> cityList;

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

    public ArrayList<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityModel> cityList) {
        this.cityList = cityList;
    }
}
