package com.photoselector.model;

import java.io.Serializable;

/**
 * One picture (or video) of the photo picker and the previews: its path or URL, whether it is a
 * video, and for chat pictures the message it came from (sender, item id, message content).
 * Passed between screens in the "photos" extra, so it is Serializable.
 */
public class PhotoModel implements Serializable {
    /**
     * Fixed at 1, so serialized copies still read after fields are added. Fields missing from the
     * stream come back as default values.
     */
    private static final long serialVersionUID = 1L;

    /**
     * May be a local file path or an http(s) URL. PhotoPreview shows the fail picture when it is
     * null.
     */
    private String originalPath;
    /**
     * itemid and sendid stay 0 unless set, as for picker pictures.
     */
    private long itemid;
    private String content;
    private long sendid;
    /**
     * Set only by the picker's video query.
     */
    private boolean video;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendid() {
        return sendid;
    }

    public void setSendid(long sendid) {
        this.sendid = sendid;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
