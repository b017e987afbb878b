/*
 * One flat holder carries either an attachment's fields (resource id, name, size, upload time) or
 * a notification's fields (title, content, send time). Each getter returns exactly what its setter
 * stored, or null or 0 when it was never set.
 */
package com.dalrilio.official.bean;

/**
 * An attachment or a system notification: id, title, content, file name, resource id, size and
 * times.
 */
public class NotificationBean {
    /**
     * Size is a long, so values above the int range fit; this class fixes no unit.
     */
    private long fileSize;
    private String attachment_resid;
    private String attachment_name;
    private String id;
    /**
     * uploadtime and sendtime are stored as text and never parsed.
     */
    private String uploadtime;
    private String title;
    private String sendtime;
    private String content;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getAttachment_resid() {
        return attachment_resid;
    }

    public void setAttachment_resid(String attachment_resid) {
        this.attachment_resid = attachment_resid;
    }

    public String getAttachment_name() {
        return attachment_name;
    }

    public void setAttachment_name(String attachment_name) {
        this.attachment_name = attachment_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
