package com.evrotia.go.music.wecloudpush;

import java.io.Serializable;

/**
 * A push message to show as a notification: its id, the notification style, the texts, the image
 * and the button text. Serializable so that it can travel in the notification's intent.
 */
public class CmdMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long msgId;
    private final int style;
    private final String title;
    private final String content;
    private final String imageUrl;
    private final String btnText;

    public CmdMessage(long msgId, int style, String title, String content, String imageUrl, String btnText) {
        this.msgId = msgId;
        this.style = style;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.btnText = btnText;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBtnText() {
        return btnText;
    }
}
