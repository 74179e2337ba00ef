/*
 * Carries either a scroll-to-top request or a set of like, watch and comment counts, never both.
 * The int constructor leaves all three counts at 0. The three-int constructor leaves operate at 0,
 * so isSmoothTop is false for a counts event.
 */
package com.zendavel.say.view.event;

public class TotalVideoFgEvent extends Event {


    public final static int OPERATE_SMOOTH_TOP = 1;//平滑到顶部


    private int watchCount;//浏览量
    private int likeCount;//点赞量
    private int commentCount;//评论量

    private int operate;

    public TotalVideoFgEvent(int operate) {
        this.operate = operate;
    }

    /**
     * The argument order is likes, then watches, then comments, which differs from the order the
     * fields are declared in.
     */
    public TotalVideoFgEvent(int likeCount, int watchCount, int commentCount) {
        this.likeCount = likeCount;
        this.watchCount = watchCount;
        this.commentCount = commentCount;
    }

    /**
     * get方法
     */
    public int getWatchCount() {
        return watchCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }


    public boolean isSmoothTop() {
        return operate == OPERATE_SMOOTH_TOP;
    }

}
