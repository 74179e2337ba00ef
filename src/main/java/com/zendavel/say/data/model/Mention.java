package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A mentioned user: at_name is the "@nick" text as it appears in the content.
 */
public class Mention {

    @SerializedName("id")
    private int id;
    @SerializedName("at_name")
    private String atName;

    public int getId() {
        return id;
    }

    public String getAtName() {
        return atName;
    }
}
