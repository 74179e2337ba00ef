/*
 * Gson model of a post: its id, title, author, answer count and the last replier, with its times
 * kept as server strings. Every field is read-only after parsing.
 */
package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A post: a question asked by a user.
 */
public class Stick {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("author")
    private User author;
    @SerializedName("answer_count")
    private int answerCount;
    /**
     * Kept as the server's text; it is never parsed into a date here.
     */
    @SerializedName("last_update_time")
    private String lastUpdateTime;
    /**
     * Null until someone answers.
     */
    @SerializedName("last_update_user")
    private User lastUpdateUser;
    /**
     * Also a raw server string, in whatever form the server sends.
     */
    @SerializedName("create_date")
    private String createDate;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public User getAuthor() {
        return author;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public User getLastUpdateUser() {
        return lastUpdateUser;
    }

    public String getCreateDate() {
        return createDate;
    }
}
