/*
 * Carries the video that an order is for as four strings: id, title, price and file. Each field is
 * set and read only through its getter and setter.
 */
package com.dalrilio.boutique.bean;

/**
 * The video an order is for: id, title, price and file.
 */
public class VideoModelBean {
    private String vid;
    /**
     * The price stays text, and nothing here parses or checks it.
     */
    private String price;
    private String vtitle;
    private String file;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVtitle() {
        return vtitle;
    }

    public void setVtitle(String vtitle) {
        this.vtitle = vtitle;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
