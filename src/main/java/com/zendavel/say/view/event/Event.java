/*
 * Common base for most events here, carrying a userId that starts at -1.
 */
package com.zendavel.say.view.event;

public class Event {

    //当前被操作用户id
    private int userId = -1;
}
