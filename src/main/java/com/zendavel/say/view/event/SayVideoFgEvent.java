/*
 * Carries one watch count, fixed at construction and read through getWatchCount.
 */
package com.zendavel.say.view.event;

public class SayVideoFgEvent extends Event {

    private int watchCount;//浏览量

    public SayVideoFgEvent(int watchCount) {
        this.watchCount = watchCount;
    }


    public int getWatchCount() {
        return watchCount;
    }
}
