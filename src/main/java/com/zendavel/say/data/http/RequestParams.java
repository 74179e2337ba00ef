package com.zendavel.say.data.http;

import java.util.HashMap;

/*
 * Description :http request params
 */
public class RequestParams extends HashMap<String, Object> {
}
