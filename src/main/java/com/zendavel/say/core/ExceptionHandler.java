/*
 * Logs every throwable it is given, then shows a short toast only for network failures. A socket
 * timeout gets the timeout message. An unknown host, a refused connection or a failed net check
 * gets the network-unavailable message. Any other failure is only logged.
 */
package com.zendavel.say.core;

import android.content.Context;

import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.NetUtil;
import com.zendavel.say.utils.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Tells the user about a failed network call; other failures are only logged.
 */
public class ExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    private ExceptionHandler() {
    }

    public static void handleException(Context context, Throwable e) {
        LogUtil.e(TAG, String.valueOf(e));
        // Timeout is tested first, so a timeout shows the timeout toast even when the device is
        // also offline, never both toasts.
        if (e instanceof SocketTimeoutException) {
            ToastUtils.showShort("网络连接超时，请稍后重试！");
        } else if (e instanceof UnknownHostException || e instanceof ConnectException || !NetUtil.checkNet()) {
            ToastUtils.showShort("网络不可用，请检查网络设置！");
        }
    }
}
