/*
 * Gathers one order: the course id, chosen video id string, total and display text go in through
 * setters, while the chosen VideoModelBean objects build up in a list through addOrderModelList.
 * The id string and total are separate fields, so changing the list does not change them.
 */
package com.renlelin.bean;

import com.dalrilio.boutique.bean.VideoModelBean;

import java.util.ArrayList;

/**
 * 待支付的课程订单：课程、所选视频、合计学币，以及订单上显示的封面、标题、简介和老师。
 * 唯一的实例在 OverallSituation.curriculumBean。
 */
public class CurriculumBean {
    private int course_id;
    private String video_ids;       //所选视频 id，用 "-" 连接
    private int money;              //合计
    private String order_image;
    private String order_title;
    private String order_summary;
    private String order_teacher;
    /**
     * Created empty and never replaced, so it is never null; getOrderModelList hands out this same
     * list, and edits through it change the order.
     */
    private ArrayList<VideoModelBean> orderModelList = new ArrayList<VideoModelBean>();

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getVideo_ids() {
        return video_ids;
    }

    public void setVideo_ids(String video_ids) {
        this.video_ids = video_ids;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOrder_image(String order_image) {
        this.order_image = order_image;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public void setOrder_summary(String order_summary) {
        this.order_summary = order_summary;
    }

    public void setOrder_teacher(String order_teacher) {
        this.order_teacher = order_teacher;
    }

    public ArrayList<VideoModelBean> getOrderModelList() {
        return orderModelList;
    }

    public void addOrderModelList(VideoModelBean bean) {
        orderModelList.add(bean);
    }

    /** 清空所选视频，重新下单前调用 */
    public void clearList() {
        // Only the list is emptied; video_ids, money and the order text keep their old values
        // until set again.
        orderModelList.clear();
    }
}
