package com.zendavel.say.view.event;

/**
 * Carries the WeChat auth code from the WeChat callback to the login screen.
 */
public class WXCodeAcEvent extends Event {

    private String code;

    public WXCodeAcEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
