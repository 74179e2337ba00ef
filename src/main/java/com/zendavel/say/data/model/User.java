/*
 * Gson model of a user as the server sends it: profile fields, counters and flags seen from the
 * viewer. Three converters turn it into UserParams, RongIM's UserInfo and the UserRongIM database
 * entity. The id is a nullable Integer, and setId and the converters move it between Integer, Long
 * and String, so each of them has to deal with a null id.
 */
package com.zendavel.say.data.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.zendavel.say.view.model.UserParams;

import io.rong.imlib.model.UserInfo;

/**
 * A user as the server sends it. The relation flags and follow_type are seen from the viewer.
 */
public class User {

    @SerializedName("id")
    private Integer id;
    @SerializedName("say_id")
    private int sayId;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("gender")
    private int gender;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("intro")
    private String intro;
    @SerializedName("location")
    private String location;
    @SerializedName("last_login")
    private String lastLogin;
    @SerializedName("last_login_time")
    private String lastLoginTime;
    @SerializedName("is_online")
    private boolean isOnline;
    @SerializedName("is_admin")
    private boolean isAdmin;
    @SerializedName("is_show_face")
    private int isShowFace;
    @SerializedName("rong_token")
    private String rongToken;
    /**
     * 0 none, 1 following, 2 followed by, 3 mutual.
     */
    @SerializedName("follow_type")
    private int followType;
    @SerializedName("is_follow")
    private boolean isFollow;
    @SerializedName("is_owner")
    private boolean isOwner;
    @SerializedName("fans_count")
    private int fansCount;
    @SerializedName("follow_count")
    private int followCount;
    @SerializedName("answer_count")
    private int answerCount;
    @SerializedName("be_like_count")
    private int beLikeCount;
    @SerializedName("like_count")
    private int likeCount;

    public User() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Long id) {
        // Takes a Long, as the database entity does, and narrows it. A value above
        // Integer.MAX_VALUE wraps, for example 2147483648 becomes -2147483648.
        this.id = id == null ? null : id.intValue();
    }

    public int getSayId() {
        return sayId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public int getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getLocation() {
        return location;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public int getIsShowFace() {
        return isShowFace;
    }

    public String getRongToken() {
        return rongToken;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getBeLikeCount() {
        return beLikeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public UserParams parseToUserParams() {
        // Passes the boxed id unchanged, so a null id reaches UserParams as null.
        return new UserParams(id, nickName);
    }

    public UserInfo parseToRongUserInfo() {
        // A null id becomes the text "null", because String.valueOf receives an Integer object. A
        // null avatar url gives a null Uri.
        return new UserInfo(String.valueOf(id), nickName, avatarUrl == null ? null : Uri.parse(avatarUrl));
    }

    public UserRongIM toUserRongIM() {
        // Widens the id to the Long database key and keeps null, so the dao binds NULL and the
        // insert gets a new row id.
        return new UserRongIM(id == null ? null : id.longValue(), nickName, avatarUrl);
    }
}
