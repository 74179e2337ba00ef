/*
 * Maps a string channel name to the Event built for that screen, passing in the activity. Any
 * other name, including null, returns null without throwing, because equals is called on the
 * constant, so callers must check the result.
 */
package com.zendavel.say.view.utils;

import android.app.Activity;

import com.zendavel.say.view.event.Event;
import com.zendavel.say.view.event.MainAcEvent;
import com.zendavel.say.view.event.VideoDetailAcEvent;

public class LoginChannelUtils {

    /**
     * 首页
     */
    public static final String POST_CHANNEL_MAIN_AC = "main_activity";
    /**
     * 视频详情页
     */
    public static final String POST_CHANNEL_VIDEO_DETAIL_AC = "video_detail_activity";

    public static Event getEventByChannel(Activity activity, String postChannel) {

        Event result;
        if (POST_CHANNEL_MAIN_AC.equals(postChannel)) {
            result = new MainAcEvent(activity);
        } else if(POST_CHANNEL_VIDEO_DETAIL_AC.equals(postChannel)){
            result = new VideoDetailAcEvent(activity);
        }else {
            result = null;
        }

        return result;
    }
}
