/*
 * Carries two integers from a polling response, bound by Gson to the JSON keys in the annotations,
 * with plain getters and setters and a toString for logging.
 */
package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * "result": {
 * "is_show_face": 0,  //是否显示颜值测一测
 * "notify_count": 7  //未读消息
 * },
 */
public class ClientLoop {
    /**
     * is_show_face : 0
     * notify_count : 7
     */

    @SerializedName("is_show_face")
    private int isShowFace;
    /**
     * The field name and the key differ (noticeCount is filled from notify_count), so the
     * annotation string, not the field name, must match the server key.
     */
    @SerializedName("notify_count")
    private int noticeCount;

    public int getIsShowFace() {
        return isShowFace;
    }

    public void setIsShowFace(int isShowFace) {
        this.isShowFace = isShowFace;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    @Override
    public String toString() {
        return "ClientLoop{" +
                "isShowFace=" + isShowFace +
                ", noticeCount=" + noticeCount +
                '}';
    }
}
