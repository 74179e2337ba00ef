/*
 * Reuses the whole comment list screen and its paging, changing only the title and the accepted
 * notice types.
 */
package com.zendavel.say.view.activity;

/**
 * 赞列表：通知中别人对我的回答的赞（类型1和5），点击进入视频详情
 */
public class LikeListActivity extends CommentListActivity {

    @Override
    protected String getTitleText() {
        return "赞";
    }

    @Override
    protected boolean isListed(int type) {
        return 1 == type || 5 == type;
    }
}
