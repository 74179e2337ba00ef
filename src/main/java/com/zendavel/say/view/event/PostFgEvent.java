/*
 * Requests either a refresh (code 1) or a smooth scroll to the top (code 2). It does not extend
 * Event, and any other code matches neither check.
 */
package com.zendavel.say.view.event;

public class PostFgEvent {

    public final static int OPERATE_REFRESH = 1;//刷新
    public final static int OPERATE_SMOOTH_TOP = 2;//平滑到顶部

    private int operate;

    public PostFgEvent(int operate) {
        this.operate = operate;
    }

    public boolean isRefresh() {
        return OPERATE_REFRESH == operate;
    }

    public boolean isSmoothTop() {
        return operate == OPERATE_SMOOTH_TOP;
    }
}
