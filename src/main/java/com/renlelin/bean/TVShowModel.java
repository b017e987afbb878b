/*
 * Holds one live show entry for display, keeping its id, title, host name, times, logo, school,
 * intro, duration, viewer count and stream URL as strings. Two setters translate numeric codes
 * into fixed display labels instead of storing the codes: setPurview turns an access code into a
 * label and also writes that same label into status, while setStatus turns a state code into a
 * label. Because setPurview overwrites status, whichever of the two is called last decides what
 * getStatus returns.
 */
package com.renlelin.bean;

import android.databinding.BaseObservable;
import android.text.TextUtils;

public class TVShowModel extends BaseObservable {

    private String id; //直播ID
    private String title;//直播标题
    private String username;//直播昵称
    private String begintime;//直播开始时间
    private String logo_img;//直播logo
    private String purview;//查看权限
    private String status;//直播状态
    private String schoolName;//学校名称
    private String intro; //直播简介
    private String duration;//直播时长
    private String view_num;//直播人数
    /**
     * The stream URL field is public, so code can read or replace it without the accessors.
     */
    public String rtmp_url;//直播rtmp地址
    private String schoolid;//直播校id
    private int showSchoolName;
    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getShowSchoolName() {
        return showSchoolName;
    }

    public void setShowSchoolName(int showSchoolName) {
        this.showSchoolName = showSchoolName;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public String getPurview() {
        return purview;
    }

    /**
     * Stores a label, not the code: codes 1 to 8 each pick one fixed label, which is written to
     * both purview and status. Null or empty input, and any number outside 1 to 8, leave both
     * fields as they were, so getPurview can still return null.
     */
    public void setPurview(String purviewCode) {
        if (!TextUtils.isEmpty(purviewCode)) {
            // Input must be decimal digits; text such as "abc" makes parseInt throw
            // NumberFormatException out of the setter.
            switch (Integer.parseInt(purviewCode)) {
                case 1:
                    status = "\u516c\u5f00";
                    purview = "\u516c\u5f00";
                    break;
                case 2:
                    status = "\u672c\u73ed";
                    purview = "\u672c\u73ed";
                    break;
                case 3:
                    status = "\u672c\u5e74\u7ea7";
                    purview = "\u672c\u5e74\u7ea7";
                    break;
                case 4:
                    status = "\u672c\u6821";
                    purview = "\u672c\u6821";
                    break;
                case 5:
                    status = "\u672c\u533a\u53bf";
                    purview = "\u672c\u533a\u53bf";
                    break;
                case 6:
                    status = "\u672c\u5e02";
                    purview = "\u672c\u5e02";
                    break;
                case 7:
                    status = "\u672c\u7701";
                    purview = "\u672c\u7701";
                    break;
                case 8:
                    status = "\u672c\u6821\u8001\u5e08";
                    purview = "\u672c\u6821\u8001\u5e08";
                    break;
            }
        }
    }

    public String getStatus() {
        return status;
    }

    /**
     * Codes 1, 2 and 3 become fixed state labels; any other number, for example "7", is stored as
     * the raw text "7".
     */
    public void setStatus(String showStatus) {
        if (!TextUtils.isEmpty(showStatus)) {
            switch (Integer.parseInt(showStatus)) {
                case 1:
                    showStatus = "\u5c1a\u672a\u5f00\u59cb";
                    break;
                case 2:
                    showStatus = "\u6b63\u5728\u76f4\u64ad";
                    break;
                case 3:
                    showStatus = "\u5df2\u7ed3\u675f";
                    break;
            }
        }

        // Empty or null input skips the switch and is stored unchanged, so this can clear a status
        // set earlier by setPurview.
        this.status = showStatus;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {

        this.intro = intro;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }



}
