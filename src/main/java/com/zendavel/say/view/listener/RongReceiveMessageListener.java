/*
 * Turns every incoming chat message into a HotVideoFgEvent with OPERATE_MESSAGE_NOTIFY and false,
 * posted on the shared RxBus, without reading the message itself.
 */
package com.zendavel.say.view.listener;

import com.zendavel.say.core.RxBus;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.view.event.HotVideoFgEvent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Name:RongReceiveMessageListener
 * Describe:提示有新的聊天消息
 */
public class RongReceiveMessageListener implements RongIMClient.OnReceiveMessageListener{

    private static final String TAG = "RongReceiveMessageListener";
    public RongReceiveMessageListener(){
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // Neither the message nor the left count is inspected, so each arrival yields an identical
        // event.
        RxBus.getDefault().post(new HotVideoFgEvent(HotVideoFgEvent.OPERATE_MESSAGE_NOTIFY,false));
        LogUtil.i(TAG, "----------RongReceiveMessageListener-------------onReceived-------------");
        return true;
    }

}
