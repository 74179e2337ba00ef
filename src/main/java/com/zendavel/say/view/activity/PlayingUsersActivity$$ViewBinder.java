/*
 * Finds each view that PlayingUsersActivity's bound fields need and stores it on the activity in
 * bind, then sets those same fields back to null in unbind. Each lookup goes through
 * findRequiredView, so a layout without one of these ids fails during binding rather than leaving
 * a null field for later code. castView converts the found View to the field's declared type,
 * while viewBg and vBottomLine are plain View fields and take the view as found. The activity
 * calls ButterKnife.bind only after setContentView, which is what makes these ids findable.
 */
package com.zendavel.say.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.say.R;

public class PlayingUsersActivity$$ViewBinder<T extends com.zendavel.say.view.activity.PlayingUsersActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for each id. The quoted description strings only
   * serve to name the field in the error raised when an id is missing.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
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
    view = finder.findRequiredView(source, R.id.m_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.m_recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Nulls the same eleven fields that bind fills, so the target stops holding views. Any field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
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
  }
}
