/*
 * Bus event for the video detail screen. It is either a follow-state update, with the user id and
 * follow type set after construction, or a login request carrying the calling activity.
 */
package com.zendavel.say.view.event;

import android.app.Activity;

public class VideoDetailAcEvent extends Event {

    public final static int OPERATE_UPDATE_FOLLOW_TYPE = 1;//更新关注状态
    public final static int OPERATE_LOGIN = 2;//视频详情登陆

    private Activity activity;
    private int operate;
    /**
     * Stays -1 unless setUserId is called; followType likewise stays 0 unless set.
     */
    private int userId = -1;
    private int followType;

    public VideoDetailAcEvent(int operate) {
        this.operate = operate;
    }

    /**
     * An Activity means login from the video detail screen.
     */
    public VideoDetailAcEvent(Activity activity) {
        this.activity = activity;
        this.operate = OPERATE_LOGIN;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public boolean isUpdateFollowType() {
        return operate == OPERATE_UPDATE_FOLLOW_TYPE;
    }
}
