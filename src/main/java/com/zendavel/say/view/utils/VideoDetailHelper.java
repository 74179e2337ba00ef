/*
 * Lists integer codes for the screens that open a video detail page, offers tests for some of
 * them, and builds the Event that matches the channel stored in a VideoDetailParams. Each event is
 * given the same params object. Some channels map to no event, so callers must handle a null
 * result.
 */
package com.zendavel.say.view.utils;

import com.zendavel.say.view.event.Event;
import com.zendavel.say.view.event.FindVideoFgEvent;
import com.zendavel.say.view.event.FollowVideoFgEvent;
import com.zendavel.say.view.event.HotTopAcEvent;
import com.zendavel.say.view.event.OtherInfoAcEvent;
import com.zendavel.say.view.event.PublicAcEvent;
import com.zendavel.say.view.event.RecordCompleteAcEvent;
import com.zendavel.say.view.event.UserInfoFgEvent;
import com.zendavel.say.view.model.VideoDetailParams;

public class VideoDetailHelper {

    /**
     * Codes run from 0 to 10. getEventByChannel switches on them, so a new code needs its own case
     * there or it falls to the default.
     */
    public static final int CHANNEL_FIND_VIDEO = 0;
    public static final int CHANNEL_FOLLOW_VIDEO = 1;
    public static final int CHANNEL_HOT_TOP = 2;
    public static final int CHANNEL_USER_INFO = 3;
    public static final int CHANNEL_NOTICE = 4;
    public static final int CHANNEL_OTHER_INFO = 5;
    public static final int CHANNEL_RECORD_COMPLETE = 6;
    public static final int CHANNEL_PUBLISH = 7;
    public static final int CHANNEL_SAY_VIDEO = 8;
    public static final int CHANNEL_TOTAL_VIDEO = 9;
    public static final int CHANNEL_POST_DETAIL = 10;

    public static boolean fromFindVideo(int channel) {
        return CHANNEL_FIND_VIDEO == channel;
    }

    public static boolean fromFollowVideo(int channel) {
        return CHANNEL_FOLLOW_VIDEO == channel;
    }

    public static boolean fromPostDetail(int channel) {
        return CHANNEL_POST_DETAIL == channel;
    }

    public static boolean fromOtherInfo(int channel) {
        return CHANNEL_OTHER_INFO == channel;
    }

    public static boolean fromUserInfo(int channel) {
        return CHANNEL_USER_INFO == channel;
    }

    /**
     * Reads the channel once from the params, which must not be null.
     */
    public static Event getEventByChannel(VideoDetailParams videoDetailParams) {
        Event event = null;
        int channel = videoDetailParams.getChannel();
        switch (channel) {
            case CHANNEL_FIND_VIDEO:
                event = new FindVideoFgEvent(videoDetailParams);
                break;
            case CHANNEL_FOLLOW_VIDEO:
                event = new FollowVideoFgEvent(videoDetailParams);
                break;
            case CHANNEL_HOT_TOP:
                event = new HotTopAcEvent(videoDetailParams);
                break;
            case CHANNEL_OTHER_INFO:
                event = new OtherInfoAcEvent(videoDetailParams);
                break;
            // The say-video, total-video and notice channels return null. An unlisted code, such
            // as CHANNEL_POST_DETAIL (10) or -1, reaches the default instead.
            case CHANNEL_SAY_VIDEO:
            case CHANNEL_TOTAL_VIDEO:
                break;
            case CHANNEL_USER_INFO:
                event = new UserInfoFgEvent(videoDetailParams);
                break;
            case CHANNEL_NOTICE:
                break;
            case CHANNEL_PUBLISH:
                event = new PublicAcEvent(videoDetailParams);
                break;
            case CHANNEL_RECORD_COMPLETE:
                event = new RecordCompleteAcEvent(videoDetailParams);
                break;
            default:
                // Unknown codes get a base Event rather than null, so callers see a non-null
                // result for them.
                event = new Event();
                break;
        }
        return event;
    }
}
