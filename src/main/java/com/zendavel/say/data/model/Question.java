package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a question as the server sends it, holding only its id and its content text.
 */
public class Question {

    @SerializedName("id")
    private int id;
    @SerializedName("content")
    private String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
