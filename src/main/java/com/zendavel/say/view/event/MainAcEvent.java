/*
 * Carries a main-screen request: login started from the main screen, login started from video
 * detail, or hiding the main menu. The Activity-only constructor defaults to login from main. The
 * boolean constructor forces hide-menu and stores the hidden flag. The int and boolean
 * constructors leave activity null, and isHidden stays false unless the boolean constructor sets
 * it. getOperate exposes the raw code for receivers that switch on it, while each isOper method
 * tests one code. setActivity can replace the activity after the event is built.
 */
package com.zendavel.say.view.event;

import android.app.Activity;

public class MainAcEvent extends Event {

    public final static int OPERATE_LOGIN_FROM_MAIN = 1;//MainActivity登陆
    public final static int OPERATE_LOGIN_FROM_VIDEO_DETAIL = 2;//视频详情登陆
    public final static int OPERATE_HIDE_MAIN_MENU = 3;//隐藏主菜单

    private Activity activity;

    private boolean isHidden = false;
    private int operate;

    public MainAcEvent(int operate) {
        this.operate = operate;
    }

    public MainAcEvent(Activity activity) {
        this.activity = activity;
        this.operate = OPERATE_LOGIN_FROM_MAIN;
    }

    public MainAcEvent(Activity activity, int operate) {
        this.activity = activity;
        this.operate = operate;
    }

    public MainAcEvent(boolean isHidden) {
        this.isHidden = isHidden;
        this.operate = OPERATE_HIDE_MAIN_MENU;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public int getOperate() {
        return operate;
    }

    public boolean isOperLoginFromMain() {
        return operate == OPERATE_LOGIN_FROM_MAIN;
    }

    public boolean isOperHideMainMenu() {
        return operate == OPERATE_HIDE_MAIN_MENU;
    }

    public boolean isOperLoginFromVideoDetail() {
        return operate == OPERATE_LOGIN_FROM_VIDEO_DETAIL;
    }

}
