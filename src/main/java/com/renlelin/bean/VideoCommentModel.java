/*
 * Declares a video comment record with commenter, comment, reply and user fields, all private and
 * with no accessors, so only reflection or code in this class can reach them.
 */
package com.renlelin.bean;

public class VideoCommentModel {
    private long videoId;

    private long commenterId;

    private String commenterName;

    private String commenterFace;

    private long commentId;

    private String commentContent;

    private String commentTime;

    private long replyId;

    private String replyContent;

    private String replyTime;

    private String userName;

    private String userFace;

}
