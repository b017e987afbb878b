package com.dalrilio.official.bean;

/**
 * One tile of the official-affairs menu: icon, name and the count of waiting items.
 */
public class OfficialBean {
    private String name;
    /**
     * The waiting count is a String, so it is shown as given. No number is parsed here.
     */
    private String count;
    /**
     * A drawable resource id for the tile icon, 0 until set.
     */
    private int imgId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
