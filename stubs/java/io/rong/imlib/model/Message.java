// Stand-in for RongCloud IMLib's Message: a message of a private conversation.
package io.rong.imlib.model;

/**
 * Unlike RongCloud's Message, this stub keeps only target id, content and sent status, with no
 * sender, conversation type or times.
 */
public class Message {
    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED }

    private String targetId;
    private MessageContent content;
    private SentStatus sentStatus = SentStatus.SENDING;

    public static Message obtain(String targetId, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getObjectName() {
        return content == null ? null : content.objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }
}
