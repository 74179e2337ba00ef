package com.zendavel.say.view.adapter;

/**
 * @Package: com.zendavel.say.view.adapter
 */

public class MessageListAdapter {
}
