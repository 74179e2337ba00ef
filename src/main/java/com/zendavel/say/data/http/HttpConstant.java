package com.zendavel.say.data.http;

/*
 * Description :http constant
 */
public class HttpConstant {

    /**
     * 访问成功
     */
    public static final int RESPONSE_SUCCESS = 200;

}
