/*
 * Wires the settings screen's views into the activity's annotated fields and later clears them.
 * bind looks up each id in the source through the ButterKnife finder and stores the result in the
 * matching field of the target. unbind sets the same sixteen fields back to null. Each lookup
 * passes a string naming its field, so a failed lookup can report which field could not be filled.
 */
package com.zendavel.say.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;

/**
 * Typed as T extends SettingActivity so it can write the package-private fields of the activity,
 * or of a subclass, directly.
 */
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local view is reused for every lookup. findRequiredView throws rather than returning
        // null when an id is absent from the source, so bind either fills every field or stops at
        // the first missing one.
        View view;
        view = finder.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
        // viewBg and vBottomLine are declared as plain View, so they take the found view directly.
        // Every other field goes through castView, which casts to the field's type and names the
        // field if the view has the wrong type.
        target.viewBg = view;
        view = finder.findRequiredView(source, R.id.btn_left, "field 'btnLeft'");
        target.btnLeft = finder.castView(view, R.id.btn_left, "field 'btnLeft'");
        view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
        target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
        view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
        target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
        view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
        target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
        view = finder.findRequiredView(source, R.id.ib_right, "field 'ibRight'");
        target.ibRight = finder.castView(view, R.id.ib_right, "field 'ibRight'");
        view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
        target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
        target.vBottomLine = view;
        view = finder.findRequiredView(source, R.id.layout_common_title, "field 'layoutCommonTitle'");
        target.layoutCommonTitle = finder.castView(view, R.id.layout_common_title, "field 'layoutCommonTitle'");
        view = finder.findRequiredView(source, R.id.tv_version_name, "field 'tvVersionName'");
        target.tvVersionName = finder.castView(view, R.id.tv_version_name, "field 'tvVersionName'");
        view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout'");
        target.btnLogout = finder.castView(view, R.id.btn_logout, "field 'btnLogout'");
        view = finder.findRequiredView(source, R.id.tv_new_user, "field 'tvNewUser'");
        target.tvNewUser = finder.castView(view, R.id.tv_new_user, "field 'tvNewUser'");
        view = finder.findRequiredView(source, R.id.tv_service_privacy, "field 'tvServicePrivacy'");
        target.tvServicePrivacy = finder.castView(view, R.id.tv_service_privacy, "field 'tvServicePrivacy'");
        view = finder.findRequiredView(source, R.id.tv_feed_back, "field 'tvFeedBack'");
        target.tvFeedBack = finder.castView(view, R.id.tv_feed_back, "field 'tvFeedBack'");
        view = finder.findRequiredView(source, R.id.tv_invite_friends, "field 'tvInviteFriends'");
        target.tvInviteFriends = finder.castView(view, R.id.tv_invite_friends, "field 'tvInviteFriends'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields bind set, so the activity holds no view references after
        // unbinding. The views themselves are left untouched.
        target.viewBg = null;
        target.btnLeft = null;
        target.ibLeft = null;
        target.rlLeft = null;
        target.btnRight = null;
        target.ibRight = null;
        target.rlRight = null;
        target.tvTitle = null;
        target.vBottomLine = null;
        target.layoutCommonTitle = null;
        target.tvVersionName = null;
        target.btnLogout = null;
        target.tvNewUser = null;
        target.tvServicePrivacy = null;
        target.tvFeedBack = null;
        target.tvInviteFriends = null;
    }
}
