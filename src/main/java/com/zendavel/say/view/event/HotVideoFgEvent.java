/*
 * Pairs a notification-dot target (notice, follow or message) with a hidden flag. Each is* method
 * tests one code, so a code outside 1 to 3 matches none of them. ishidden returns the flag
 * unchanged.
 */
package com.zendavel.say.view.event;

public class HotVideoFgEvent extends Event {

    public final static int OPERATE_NOTICE_NOTIFY = 1;//消息小圆点
    public final static int OPERATE_FOLLOW_NOTIFY = 2;//消息小圆点
    public final static int OPERATE_MESSAGE_NOTIFY = 3;//消息小圆点

    private int operate;

    private boolean ishidden;

    public HotVideoFgEvent(int operate, boolean ishidden) {
        this.ishidden = ishidden;
        this.operate = operate;
    }

    public boolean ishidden() {
        return ishidden;
    }

    public boolean isNoticeNotify() {
        return OPERATE_NOTICE_NOTIFY == operate;
    }

    public boolean isFollowNotify() {
        return OPERATE_FOLLOW_NOTIFY == operate;
    }

    public boolean isMessageNotify() {
        return OPERATE_MESSAGE_NOTIFY == operate;
    }
}
