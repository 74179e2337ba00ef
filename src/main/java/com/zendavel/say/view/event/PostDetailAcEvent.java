/*
 * Requests a refresh; isRefresh is true only when the code is 1. It does not extend Event.
 */
package com.zendavel.say.view.event;

public class PostDetailAcEvent {

    public final static int OPERATE_REFRESH = 1;//刷新

    private int operate;

    public PostDetailAcEvent(int operate) {
        this.operate = operate;
    }

    public boolean isRefresh() {
        return OPERATE_REFRESH == operate;
    }
}
