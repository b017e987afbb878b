/*
 * Holds the videos of a course chapter as counts on the outer object: videoNum for how many there
 * are and buyNum for how many are bought. Each video's own data sits in the inner Video class,
 * which has plain getters and setters. Every field starts as false, null or 0 until a setter fills
 * it.
 */
package com.dalrilio.boutique.bean;

/**
 * The videos of a course chapter: how many, how many bought, and the videos themselves.
 */
public class VideoModel {
    /**
     * This is a plain count with no range check, so any int passed to setVideoNum is stored as
     * given.
     */
    private int videoNum;
    private int buyNum;

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    /** One video (lesson) of a chapter. */
    public class Video {
        /**
         * Video is a non-static inner class, so creating one needs an enclosing VideoModel
         * instance (outer.new Video()). play and select are flags for a single video and are set
         * and read only through the accessors below.
         */
        private boolean play;
        private String title;
        private String id;
        private String file;
        private String point;
        /**
         * price is an int here, while VideoModelBean keeps its price as text. Nothing in this
         * class converts between the two.
         */
        private int price;
        private int commentCount;
        private int likeCount;
        private String expires;
        /**
         * hasbuy is stored as an int rather than a boolean. The values it takes are not defined in
         * this class.
         */
        private int hasbuy;
        private int id_2;
        private int cid;
        private boolean select;

        public boolean isPlay() {
            return play;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public String getExpires() {
            return expires;
        }

        public void setExpires(String expires) {
            this.expires = expires;
        }

        public int getHasbuy() {
            return hasbuy;
        }

        public void setHasbuy(int hasbuy) {
            this.hasbuy = hasbuy;
        }

        public int getId_2() {
            return id_2;
        }

        public void setId_2(int id_2) {
            this.id_2 = id_2;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
