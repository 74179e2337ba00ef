/*
 * Looks up the three login TextViews in the source by id and assigns them to the target activity's
 * fields; unbind later sets the same fields back to null.
 */
package com.zendavel.say.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class EnterChannelActivity$$ViewBinder<T extends EnterChannelActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two steps: find the view by id, then cast it to the field's type; the
     * quoted string names the field in any failure message.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_weibo_login, "field 'tvWeiboLogin'");
        target.tvWeiboLogin = finder.castView(view, R.id.tv_weibo_login, "field 'tvWeiboLogin'");
        view = finder.findRequiredView(source, R.id.tv_weixin_login, "field 'tvWeixinLogin'");
        target.tvWeixinLogin = finder.castView(view, R.id.tv_weixin_login, "field 'tvWeixinLogin'");
        view = finder.findRequiredView(source, R.id.tv_mobile_login, "field 'tvMobileLogin'");
        target.tvMobileLogin = finder.castView(view, R.id.tv_mobile_login, "field 'tvMobileLogin'");
    }

    @Override public void unbind(T target) {
        target.tvWeiboLogin = null;
        target.tvWeixinLogin = null;
        target.tvMobileLogin = null;
    }
}
