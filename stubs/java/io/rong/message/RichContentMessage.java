// Stand-in for RongCloud's RichContentMessage: a rich (title, text, image) message body.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private final String content;

    private RichContentMessage(String content) {
        super("RC:ImgTextMsg");
        this.content = content;
    }

    public static RichContentMessage obtain(String content) {
        return new RichContentMessage(content);
    }

    public String getContent() {
        return content;
    }
}
