/*
 * An int subject id and a name, with the grades held as one string; matching against an int grade
 * id such as GradeBean's needs splitting and parsing first.
 */
package com.renlelin.bean;

/**
 * 学科：学科号、名称和开设的年级（逗号分隔的年级号）。
 */
public class SchoolSubject {
    private int id;
    private String name;
    private String grade;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
