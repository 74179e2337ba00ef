/*
 * Hooks into RongIM sending at two points. Before each outgoing message is sent, onSend queues an
 * AVPush to installations whose userId equals the message's target, then hands the message back
 * unchanged. The push uses the sender's stored nickname as title and either the text itself or a
 * typed string resource as alert. After sending, onSent logs the content by type and returns
 * false.
 */
package com.zendavel.say.view.listener;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Name:RongSendMessageListener
 * Describe:发送消息监听
 */
public class RongSendMessageListener implements RongIM.OnSendMessageListener {
    private static final String TAG = "RongSendMessageListener";
    @Override
    public Message onSend(Message message) {
        // The push is queued before the message is returned, so it does not wait on the chat send
        // result; any exception thrown while building it stops onSend before the return.
        pushPrivateMsg(message);//发送私信推送消息
        LogUtil.d(TAG, "targetId = " + message.getTargetId() + ", objectName = " + message.getObjectName());

        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

        // The error code is checked only when the status is FAILED; membership errors are told
        // apart from blacklist rejection.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {

            if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)
                    || (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)
                    || (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                //不在讨论组 不在群组 不在聊天室 的错误处理
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                //你在他的黑名单中
            }

        }

        // Logging runs for every send outcome. Types are tested in the order Text, Image, Voice,
        // RichContent, and any other content falls to the last branch.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            LogUtil.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            LogUtil.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            LogUtil.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            LogUtil.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            LogUtil.d(TAG, "onSent-其他消息，自己来判断处理");
        }

        // Returns false in every case, whatever the status or error code.
        return false;
    }

    /**
     * 是否在前台
     *
     * @return
     */
    private boolean isAppOnForeground() {
        // The app counts as foreground when the application reports at least one activity; a count
        // of 0 gives false.
        long activityCount = SayApplacation.get().getActivityCount();
        if (activityCount > 0)
            return true;
        else
            return false;
    }
    /**
     * Sends one push per outgoing message. The alert is the message text for TextMessage and a
     * localized string resource for images, voice and all other types.
     */
    private void pushPrivateMsg(Message message) {
        AVPush push = new AVPush();

        // 设置 query
        AVQuery<AVInstallation> pushQuery = AVInstallation.getQuery();
        // targetId must parse as a decimal int: a target of "42" matches installations with userId
        // 42, while a non-numeric id throws NumberFormatException out of onSend.
        pushQuery.whereEqualTo("userId", Integer.parseInt(message.getTargetId()));
        String pushStr;
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            pushStr = textMessage.getContent();
            LogUtil.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            pushStr = SayApplacation.get().getString(R.string.push_receive_picture);
            LogUtil.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            pushStr = SayApplacation.get().getString(R.string.push_receive_vioce);
            LogUtil.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            pushStr = SayApplacation.get().getString(R.string.push_receive_msg);
            LogUtil.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            pushStr = SayApplacation.get().getString(R.string.push_receive_msg);
            LogUtil.d(TAG, "onSent-其他消息，自己来判断处理");
        }

        // The payload carries the nickname as title, the alert text, a silent flag and a custom
        // action. It also carries targetId as the original string, whereas the query above uses
        // its parsed int.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", SPUtil.getInstance().getNickName());
        params.put("alert", pushStr);
        params.put("silent", true);
        params.put("action", "com.zendavel.say.customPush");
        params.put("targetId",message.getTargetId());

        push.setQuery(pushQuery);
        push.setData(params);
        // Runs asynchronously, so the push outcome is not reported back to onSend.
        push.sendInBackground();
    }
}
