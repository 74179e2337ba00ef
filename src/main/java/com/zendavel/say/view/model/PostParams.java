/*
 * Flattens a post and its author into one Serializable object for display. fromStick reads the
 * post's id, title and answer count, then five fields of its author, so the view never holds the
 * Stick or User itself. Only another fromStick call changes the fields; the getters just read
 * them.
 */
package com.zendavel.say.view.model;

import com.zendavel.say.data.model.Stick;
import com.zendavel.say.data.model.User;

import java.io.Serializable;

/**
 * 帖子的基本数据
 */
public class PostParams implements Serializable {
    private int id;//帖子ID
    private String title;//标题
    private int answerCount;//回答数
    /**
     * The author fields below are all filled from stick.getAuthor() in the same fromStick call.
     */
    private int authorId;//作者ID
    private String nickName;//作者昵称
    private String avatarUrl;//作者头像
    private String lastLoginTime;//作者最近登录
    private String location;//作者位置

    /**
     * The stick's author is dereferenced and must not be null.
     */
    public void fromStick(Stick stick) {
        id = stick.getId();
        title = stick.getTitle();
        answerCount = stick.getAnswerCount();
        User author = stick.getAuthor();
        authorId = author.getId();
        nickName = author.getNickName();
        avatarUrl = author.getAvatarUrl();
        lastLoginTime = author.getLastLoginTime();
        location = author.getLocation();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLocation() {
        return location;
    }
}
