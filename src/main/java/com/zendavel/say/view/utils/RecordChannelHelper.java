/*
 * Defines integer codes for the places a recording can start from, with one from-method per code
 * that tests a channel value for equality.
 */
package com.zendavel.say.view.utils;

/**
 * 录制的辅助类，用于判断录制的来源
 */
public class RecordChannelHelper {

    /**
     * Codes run from 0 to 6 with no gaps, so a value outside that range makes every from-method
     * return false.
     */
    public static final int CHANNEL_MAIN = 0;
    public static final int CHANNEL_SEARCH = 1;
    /**
     * 帖子详情页
     */
    public static final int CHANNEL_POST_DETAIL = 2;

    public static final int CHANNEL_HOT_TOPIC = 3;

    public static final int CHANNEL_NOTICE = 4;

    public static final int CHANNEL_INDICATOR = 5;

    public static final int CHANNEL_RECORD_COMPLETE = 6;

    public static boolean fromMain(int channel) {
        return CHANNEL_MAIN == channel;
    }

    public static boolean fromSearch(int channel) {
        return CHANNEL_SEARCH == channel;
    }

    public static boolean fromPostDetail(int channel) {
        return CHANNEL_POST_DETAIL == channel;
    }

    public static boolean fromHotTopic(int channel) {
        return CHANNEL_HOT_TOPIC == channel;
    }

    public static boolean fromNotice(int channel) {
        return CHANNEL_NOTICE == channel;
    }

    public static boolean fromIndicator(int channel) {
        return CHANNEL_INDICATOR == channel;
    }

    public static boolean fromRecordComplete(int channel) {
        return CHANNEL_RECORD_COMPLETE == channel;
    }
}
