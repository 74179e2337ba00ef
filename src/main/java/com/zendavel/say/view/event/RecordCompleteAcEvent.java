/*
 * Carries a single item update. The params constructor sets code 1 together with the details. The
 * int constructor leaves params null, and any code other than 1 makes isUpdateItem return false.
 */
package com.zendavel.say.view.event;

import com.zendavel.say.view.model.VideoDetailParams;

public class RecordCompleteAcEvent extends Event {

    public final static int OPERATE_UPDATE_ITEM = 1;//更新item

    private int operate = -1;
    private VideoDetailParams params;

    public RecordCompleteAcEvent(int operate) {
        this.operate = operate;
    }

    public RecordCompleteAcEvent(VideoDetailParams params) {
        this.operate = OPERATE_UPDATE_ITEM;
        this.params = params;
    }

    public VideoDetailParams getParams() {
        return params;
    }

    public boolean isUpdateItem() {
        return operate == OPERATE_UPDATE_ITEM;
    }

}
