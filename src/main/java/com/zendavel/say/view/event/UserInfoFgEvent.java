/*
 * Carries either a video refresh (code 1) or an item update (code 2); these values are the reverse
 * of the update codes in the other events. The params constructor forces code 2 and carries the
 * details. The int constructor accepts any code and leaves params null.
 */
package com.zendavel.say.view.event;

import com.zendavel.say.view.model.VideoDetailParams;

public class UserInfoFgEvent extends Event {

    public final static int OPERATE_UPDATE_ITEM = 2;//更新item

    public final static int OPERATE_REFRESH_VIDEO = 1;//刷新视频

    private int operate;
    private VideoDetailParams params;

    public UserInfoFgEvent(int operate) {
        this.operate = operate;
    }

    public UserInfoFgEvent(VideoDetailParams params) {
        this.operate = OPERATE_UPDATE_ITEM;
        this.params = params;
    }

    public VideoDetailParams getParams() {
        return params;
    }

    public boolean isRefreshVideo() {
        return operate == OPERATE_REFRESH_VIDEO;
    }

    public boolean isUpdateItem() {
        return operate == OPERATE_UPDATE_ITEM;
    }

}
