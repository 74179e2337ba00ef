// Stand-in for RongCloud IMKit's RongIM: connects, holds this device's private chats in memory and runs the app's listeners.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public enum SentMessageErrorCode { UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST }

    private static final RongIM instance = new RongIM();
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private OnSendMessageListener sendListener;
    // Messages by conversation target id; the most recently active conversation is last.
    private final Map<String, List<Message>> messages = new LinkedHashMap<String, List<Message>>();
    private final Map<String, String> titles = new HashMap<String, String>();
    // Set by the open ConversationActivity to redraw its messages.
    Runnable onChange;

    /** Nothing to set up: the stand-in keeps this device's chats in memory. */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * The stand-in has no IM server: a non-empty token connects, and the user id is the token up
     * to its first ':' (the whole token when it has none).
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        int colon = token.indexOf(':');
        callback.onSuccess(colon < 0 ? token : token.substring(0, colon));
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        titles.put(userInfo.getUserId(), userInfo.getName());
    }

    public void logout() {
        messages.clear();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        titles.put(targetId, title);
        Intent intent = new Intent(context, ConversationActivity.class).putExtra("targetId", targetId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The conversations held on this device, the most recently active first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        for (String targetId : messages.keySet()) {
            list.add(0, new Conversation(targetId, getTitle(targetId)));
        }
        return list;
    }

    public List<Message> getMessages(String targetId) {
        List<Message> list = messages.get(targetId);
        return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
    }

    public String getTitle(String targetId) {
        String title = titles.get(targetId);
        return title == null ? targetId : title;
    }

    /** Sends through the app's send listener: onSend may replace or (with null) drop the message, then onSent. */
    public void sendMessage(Message message) {
        if (sendListener != null) {
            message = sendListener.onSend(message);
        }
        if (message == null) {
            return;
        }
        message.setSentStatus(Message.SentStatus.SENT);
        add(message);
        if (sendListener != null) {
            sendListener.onSent(message, null);
        }
    }

    /** Delivers a message from the chat target to this device, through the app's receive listener. */
    public void receive(Message message) {
        message.setSentStatus(Message.SentStatus.RECEIVED);
        add(message);
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
    }

    private void add(Message message) {
        List<Message> list = messages.remove(message.getTargetId());
        if (list == null) {
            list = new ArrayList<Message>();
        }
        list.add(message);
        messages.put(message.getTargetId(), list);
        if (onChange != null) {
            new Handler(Looper.getMainLooper()).post(onChange);
        }
    }
}
