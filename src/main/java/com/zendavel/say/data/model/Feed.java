/*
 * Gson model of one answer video: ids, the author and question objects, where the video lives,
 * thumbnail urls, extra params, text and time, three counters and four flags. Only the like,
 * comment and watch counts and the like flag have setters; everything else stays as parsed.
 */
package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * An answer video with its author, question and counts.
 */
public class Feed {

    @SerializedName("answer_id")
    private int answerId;
    @SerializedName("user")
    private User user;
    @SerializedName("question")
    private Question question;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_key")
    private String videoKey;
    @SerializedName("thumb")
    private Thumb thumb;
    @SerializedName("ext_params")
    private ExtParams extParams;
    @SerializedName("description")
    private String description;
    @SerializedName("natural_time")
    private String naturalTime;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("watch_count")
    private int watchCount;
    /**
     * Whether the viewer has liked it. setLike and setLikeCount are separate, so toggling a like
     * has to update both.
     */
    @SerializedName("is_like")
    private boolean isLike;
    @SerializedName("is_answered")
    private boolean isAnswered;
    @SerializedName("is_hot")
    private boolean isHot;
    @SerializedName("is_can_watching")
    private boolean isCanWatching;

    /**
     * Fields a response leaves out keep their defaults: ints 0, booleans false, objects null.
     */
    public Feed() {
    }

    public int getAnswerId() {
        return answerId;
    }

    public User getUser() {
        return user;
    }

    public Question getQuestion() {
        return question;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public Thumb getThumb() {
        return thumb;
    }

    public ExtParams getExtParams() {
        return extParams;
    }

    public String getDescription() {
        return description;
    }

    public String getNaturalTime() {
        return naturalTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isCanWatching() {
        return isCanWatching;
    }

    /**
     * The thumbnail urls: small about 200 px wide, normal about 480 px.
     */
    public static class Thumb {
        /**
         * Either url is null when its key is missing from the JSON.
         */
        @SerializedName("small")
        private String small;
        @SerializedName("normal")
        private String normal;

        public String getSmall() {
            return small;
        }

        public String getNormal() {
            return normal;
        }
    }
}
