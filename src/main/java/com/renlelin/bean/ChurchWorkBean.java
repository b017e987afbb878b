/*
 * Carries one assigned work item: its title, subject, recipients, timing, scoring and progress
 * counts, as plain fields with one getter and one setter each. Nothing here validates, converts or
 * links fields, so every value is exactly what the last setter call stored, unset numbers stay 0
 * and unset strings stay null.
 */
package com.renlelin.bean;

public class ChurchWorkBean {

    private int id;
    private String titile;
    private int tiku;
    private String subject_name;
    private String sendTo;
    /**
     * The send moment is held twice, as the dateTime text and the sendtime number; setting one
     * never updates the other, so callers must set both to keep them consistent.
     */
    private String dateTime;
    private long sendtime;
    private String sendtoclasses;
    private int grade;
    private int score;
    /**
     * Remaining time and time limit are separate seconds values; no setter clamps left_time_sec to
     * time_limit_second or to zero.
     */
    private int left_time_sec;
    private int status;
    private int time_limit_second;

    /**
     * The completion counts are independent; nothing keeps finish_studentnum at or below
     * all_studentnum, and a caller computing a ratio such as 12 of 40 must guard against
     * all_studentnum being 0.
     */
    private int finish_studentnum;
    private int all_studentnum;
    private  int knowledgepoint_id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public int getAll_studentnum() {
        return all_studentnum;
    }

    public void setAll_studentnum(int all_studentnum) {
        this.all_studentnum = all_studentnum;
    }

    public int getFinish_studentnum() {
        return finish_studentnum;
    }

    public void setFinish_studentnum(int finish_studentnum) {
        this.finish_studentnum = finish_studentnum;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public String getSendtoclasses() {
        return sendtoclasses;
    }

    public void setSendtoclasses(String sendtoclasses) {
        this.sendtoclasses = sendtoclasses;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getTiku() {
        return tiku;
    }

    public void setTiku(int tiku) {
        this.tiku = tiku;
    }

    public int getKnowledgepoint_id() {
        return knowledgepoint_id;
    }

    public void setKnowledgepoint_id(int knowledgepoint_id) {
        this.knowledgepoint_id = knowledgepoint_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLeft_time_sec() {
        return left_time_sec;
    }

    public void setLeft_time_sec(int left_time_sec) {
        this.left_time_sec = left_time_sec;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public int getTime_limit_second() {
        return time_limit_second;
    }

    public void setTime_limit_second(int time_limit_second) {
        this.time_limit_second = time_limit_second;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
