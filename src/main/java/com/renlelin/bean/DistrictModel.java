/*
 * Holds a district and its schools; the school list is null until set and is kept as the same list
 * object passed in, so edits through getSchoolModels change this model.
 */
package com.renlelin.bean;

import java.util.ArrayList;

/**
 * 区县：编号、名称、旧编号和下属的学校。
 */
public class DistrictModel {
    private String id;
    private String name;
    /**
     * Old id is separate text; nothing here relates it to id.
     */
    private String oldId;
    private ArrayList<SchoolModel> schoolModels;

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

    public ArrayList<SchoolModel> getSchoolModels() {
        return schoolModels;
    }

    public void setSchoolModels(ArrayList<SchoolModel> schoolModels) {
        this.schoolModels = schoolModels;
    }
}
