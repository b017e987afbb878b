/*
 * Holds one comment together with the objects used to show its replies. The reply list, a
 * LinearLayoutManager and a CommentReplyRecyAdapter are all kept on the model itself, so each
 * comment carries its own adapter and layout manager. Replies are themselves VideoCommentModel
 * objects, so comments can nest into a tree. No method builds, links or counts anything: every
 * field is set and read on its own.
 */
package com.dalrilio.boutique.bean;

import android.support.v7.widget.LinearLayoutManager;

import com.dalrilio.boutique.adapter.CommentReplyRecyAdapter;

import java.util.ArrayList;

/**
 * One comment on a course video, with its replies (secondary comments) and the adapter that shows
 * them.
 */
public class VideoCommentModel {
    private int commentId;
    private int type;
    private int target_id;
    private String receiveName;
    private int commenterId;
    private int replyId;
    private int targetUserid;
    private String commentTime;
    private String targetTitle;
    private String commentContent;
    private String commenterName;
    private String commenterFace;
    /**
     * hasGiveLike and likeCount are independent. Setting hasGiveLike to true leaves likeCount
     * unchanged, so any change to the count must go through setLikeCount.
     */
    private boolean hasGiveLike;
    private int likeCount;
    /**
     * The count is set separately and is not taken from secondaryComments, so the two can differ,
     * for example a count of 5 with a list of 2.
     */
    private int secondaryCommentCount;
    /**
     * null until set. The setter keeps the caller's list itself, so later changes to that list
     * show through getSecondaryComments.
     */
    private ArrayList<VideoCommentModel> secondaryComments;
    private String remark;
    /**
     * The layout manager and the adapter are view objects held by the model, so they stay
     * reachable for as long as the model is.
     */
    private LinearLayoutManager linearLayoutManager;
    private CommentReplyRecyAdapter commentReplyRecyAdapter;
    /**
     * firstLevelCommentID is set apart from commentId and replyId. Even on a top-level comment,
     * nothing here makes it equal commentId.
     */
    private int firstLevelCommentID;
    /**
     * defaultFace is an int, while commenterFace is a String. Nothing in this class chooses
     * between them.
     */
    private int defaultFace;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setCommenterId(int commenterId) {
        this.commenterId = commenterId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setTargetUserid(int targetUserid) {
        this.targetUserid = targetUserid;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public void setCommenterName(String commenterName) {
        this.commenterName = commenterName;
    }

    public String getCommenterFace() {
        return commenterFace;
    }

    public void setCommenterFace(String commenterFace) {
        this.commenterFace = commenterFace;
    }

    public boolean isHasGiveLike() {
        return hasGiveLike;
    }

    public void setHasGiveLike(boolean hasGiveLike) {
        this.hasGiveLike = hasGiveLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getSecondaryCommentCount() {
        return secondaryCommentCount;
    }

    public void setSecondaryCommentCount(int secondaryCommentCount) {
        this.secondaryCommentCount = secondaryCommentCount;
    }

    public ArrayList<VideoCommentModel> getSecondaryComments() {
        return secondaryComments;
    }

    public void setSecondaryComments(ArrayList<VideoCommentModel> secondaryComments) {
        this.secondaryComments = secondaryComments;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    public CommentReplyRecyAdapter getCommentReplyRecyAdapter() {
        return commentReplyRecyAdapter;
    }

    public void setCommentReplyRecyAdapter(CommentReplyRecyAdapter commentReplyRecyAdapter) {
        this.commentReplyRecyAdapter = commentReplyRecyAdapter;
    }

    public int getFirstLevelCommentID() {
        return firstLevelCommentID;
    }

    public void setFirstLevelCommentID(int firstLevelCommentID) {
        this.firstLevelCommentID = firstLevelCommentID;
    }

    public int getDefaultFace() {
        return defaultFace;
    }

    public void setDefaultFace(int defaultFace) {
        this.defaultFace = defaultFace;
    }
    /**
     * Declared below the methods but acts like any other field: it is null until
     * setFirstLevelCommenterName runs.
     */
    private String firstLevelCommenterName;

    public void setFirstLevelCommenterName(String firstLevelCommenterName) {
        this.firstLevelCommenterName = firstLevelCommenterName;
    }
}
