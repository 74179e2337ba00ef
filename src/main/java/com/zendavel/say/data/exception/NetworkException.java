/*
 * Checked Throwable whose constructor shows a short toast picked by status: 404 says the server
 * wasn't found, 500 busy, anything else a server error.
 */
package com.zendavel.say.data.exception;

import com.zendavel.say.utils.ToastUtils;

import okhttp3.Response;

public class NetworkException extends Throwable {

    public NetworkException(Response pResponse) {
        if (404 == pResponse.code()) {
            ToastUtils.showShort("找不到服务器，请稍后重试！");
        } else if (500 == pResponse.code()) {
            ToastUtils.showShort("服务器繁忙，请稍后重试！");
        } else {
            ToastUtils.showShort("服务器出错，请稍后重试！");
        }

    }
}
