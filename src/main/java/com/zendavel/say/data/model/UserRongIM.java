/*
 * Holds one user's nickname and avatar address under a numeric id for greenDAO, which maps the
 * class through its @Entity and @Id annotations; the all-field constructor builds a complete row
 * and the empty one leaves every field null for the setters to fill.
 */
package com.zendavel.say.data.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The cached RongIM user info of one user: the only database table.
 */
@Entity
public class UserRongIM {

    @Id
    private Long id;
    private String nickName;
    private String avatarUrl;

    public UserRongIM(Long id, String nickName, String avatarUrl) {
        this.id = id;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    public UserRongIM() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
