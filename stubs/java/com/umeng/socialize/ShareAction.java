// Stand-in for UMeng Share's ShareAction: a share succeeds when the platform's account setting is there ("weibo.account" for Sina, "wechat.code" for WeChat), and is cancelled otherwise.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

public class ShareAction {
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The stand-in's share board picks the first platform it offers. */
    public void open() {
        platform = displayList[0];
        share();
    }

    public void share() {
        if (listener == null) {
            return;
        }
        String account = System.getProperty(platform == SHARE_MEDIA.SINA ? "weibo.account" : "wechat.code");
        if (account == null || account.isEmpty()) {
            listener.onCancel(platform);
        } else {
            listener.onResult(platform);
        }
    }
}
