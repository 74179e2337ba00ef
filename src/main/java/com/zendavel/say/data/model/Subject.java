/*
 * Gson model of a featured topic with id, titles, cover image and answer count. The transient flag
 * is skipped by Gson and can only be set through the one-argument constructor.
 */
package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A featured topic. noBanner is set by the app only, for a list without a banner.
 */
public class Subject {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("cover_img")
    private String coverImg;
    @SerializedName("answer_count")
    private int answerCount;
    /**
     * transient keeps Gson from reading or writing it, so every parsed Subject has false here.
     */
    private transient boolean noBanner;

    public Subject() {
    }

    /**
     * Builds a Subject whose other fields stay 0 or null and that carries only the flag.
     */
    public Subject(boolean noBanner) {
        this.noBanner = noBanner;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public boolean isNoBanner() {
        return noBanner;
    }
}
