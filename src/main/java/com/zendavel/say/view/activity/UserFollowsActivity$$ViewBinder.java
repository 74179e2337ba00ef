/*
 * Connects each view field of the follows screen to the view with the matching id in the given
 * source, and clears those fields again. bind looks up every id, casts it to the field's declared
 * type where needed, and stores it on the target; unbind sets the same twelve fields back to null
 * so the target stops holding the views.
 */
package com.zendavel.say.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class UserFollowsActivity$$ViewBinder<T extends UserFollowsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field text names
    // the field in that failure.
    view = finder.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    // viewBg and vBottomLine are plain View fields, so they take the found view with no cast.
    target.viewBg = view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btnLeft'");
    // castView turns the found view into the field's own type, a Button here, and reports the same
    // field text if the view is of another type.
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
    view = finder.findRequiredView(source, R.id.rlv_user_follows, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_user_follows, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_user_follows_none, "field 'rlUserFollowsNone'");
    target.rlUserFollowsNone = finder.castView(view, R.id.rl_user_follows_none, "field 'rlUserFollowsNone'");
  }

  @Override
  public void unbind(T target) {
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
    target.mRecyclerView = null;
    target.rlUserFollowsNone = null;
  }
}
