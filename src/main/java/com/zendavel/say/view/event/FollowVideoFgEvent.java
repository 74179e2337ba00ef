/*
 * Carries one of three operations: scroll to top, refresh, or update an item. Each is* method
 * tests one code. The int constructor accepts any code and leaves params null, while the params
 * constructor forces the update code. The -1 default is always replaced, since both constructors
 * assign operate.
 */
package com.zendavel.say.view.event;

import com.zendavel.say.view.model.VideoDetailParams;

public class FollowVideoFgEvent extends Event {

    public final static int OPERATE_SMOOTH_TOP = 1;//平滑到顶部
    public final static int OPERATE_REFRESH = 2;//刷新
    public final static int OPERATE_UPDATE_ITEM = 3;//更新item

    private int operate = -1;
    private VideoDetailParams params;

    public FollowVideoFgEvent(int operate) {
        this.operate = operate;
    }

    public FollowVideoFgEvent(VideoDetailParams params) {
        this.operate = OPERATE_UPDATE_ITEM;
        this.params = params;
    }

    public VideoDetailParams getParams() {
        return params;
    }

    public boolean isRefresh() {
        return operate == OPERATE_REFRESH;
    }

    public boolean isSmoothTop() {
        return operate == OPERATE_SMOOTH_TOP;
    }

    public boolean isUpdateItem() {
        return operate == OPERATE_UPDATE_ITEM;
    }

}
