// Stand-in for the Sina Weibo SDK's SsoHandler: sign-in answers with the account in the "weibo.account" system property ("uid/token"), and cancels when it is unset.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        String account = System.getProperty("weibo.account");
        if (account == null || account.isEmpty()) {
            listener.onCancel();
            return;
        }
        int slash = account.indexOf('/');
        Bundle values = new Bundle();
        values.putString("uid", slash < 0 ? account : account.substring(0, slash));
        values.putString("access_token", account.substring(slash + 1));
        listener.onComplete(values);
    }

    /** The stand-in answers within authorize(), so no activity result is its own. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
