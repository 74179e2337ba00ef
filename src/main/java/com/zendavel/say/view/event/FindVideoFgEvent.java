/*
 * Asks a receiver either to scroll smoothly to the top or to update one item. The int constructor
 * accepts any operate code and leaves params null. The params constructor fixes the code to update
 * and carries the details the receiver reads through getParams.
 */
package com.zendavel.say.view.event;

import com.zendavel.say.view.model.VideoDetailParams;

public class FindVideoFgEvent extends Event {

    public final static int OPERATE_SMOOTH_TOP = 1;//平滑到顶部
    public final static int OPERATE_UPDATE_ITEM = 2;//更新item

    private int operate;
    private VideoDetailParams params;

    public FindVideoFgEvent(int operate) {
        this.operate = operate;
    }

    public FindVideoFgEvent(VideoDetailParams params) {
        this.operate = OPERATE_UPDATE_ITEM;
        this.params = params;
    }

    public VideoDetailParams getParams() {
        return params;
    }

    public boolean isSmoothTop() {
        return operate == OPERATE_SMOOTH_TOP;
    }

    public boolean isUpdateItem() {
        return operate == OPERATE_UPDATE_ITEM;
    }
}
