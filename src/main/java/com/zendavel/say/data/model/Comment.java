/*
 * Gson model of a comment: its id, its text, the author, a server-formatted time and the users it
 * mentions.
 */
package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A comment on an answer, with the users it mentions.
 */
public class Comment {

    @SerializedName("id")
    private int id;
    @SerializedName("content")
    private String content;
    @SerializedName("user")
    private User user;
    @SerializedName("natural_time")
    private String naturalTime;
    @SerializedName("mention_list")
    private List<Mention> mentions;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public String getNaturalTime() {
        return naturalTime;
    }

    public List<Mention> getMentions() {
        return mentions;
    }
}
