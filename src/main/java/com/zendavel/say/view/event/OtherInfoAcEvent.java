/*
 * Carries item-update, follow-type or video-refresh codes. The params constructor forces code 1
 * and carries the details; the int constructor accepts any code and leaves params null.
 * isUpdateItem tests code 1 and isRefreshVideo tests code 3.
 */
package com.zendavel.say.view.event;

import com.zendavel.say.view.model.VideoDetailParams;

public class OtherInfoAcEvent extends Event {

    public final static int OPERATE_UPDATE_ITEM = 1;//更新item
    public final static int OPERATE_UPDATE_FOLLOW_TYPE = 2;//更新关注状态

    public final static int OPERATE_REFRESH_VIDEO = 3;//刷新视频


    private int operate = -1;
    private VideoDetailParams params;

    public OtherInfoAcEvent(int operate) {
        this.operate = operate;
    }

    public OtherInfoAcEvent(VideoDetailParams params) {
        this.operate = OPERATE_UPDATE_ITEM;
        this.params = params;
    }

    public VideoDetailParams getParams() {
        return params;
    }

    public boolean isUpdateItem() {
        return operate == OPERATE_UPDATE_ITEM;
    }

    public boolean isRefreshVideo() {
        return operate == OPERATE_REFRESH_VIDEO;
    }

}
