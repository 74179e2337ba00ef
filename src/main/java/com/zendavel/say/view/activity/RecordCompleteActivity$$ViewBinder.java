/*
 * Connects RecordCompleteActivity's view fields to the views in its inflated layout, and later
 * releases them. bind looks up each id in the source through the ButterKnife finder and casts the
 * result to the field's declared type unless that type is a plain View. unbind clears the same
 * thirteen fields, so the activity stops holding the views.
 */
package com.zendavel.say.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class RecordCompleteActivity$$ViewBinder<T extends RecordCompleteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails with the quoted field description when the id
   * is missing from the layout, so all thirteen ids must exist. viewBg and vBottomLine are plain
   * View fields, so they are assigned without a cast.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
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
    view = finder.findRequiredView(source, R.id.rlv_record_complete, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_record_complete, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_continue_answer, "field 'tvContinueAnswer'");
    target.tvContinueAnswer = finder.castView(view, R.id.tv_continue_answer, "field 'tvContinueAnswer'");
    view = finder.findRequiredView(source, R.id.rl_continue_answer, "field 'rlContinueAnswer'");
    target.rlContinueAnswer = finder.castView(view, R.id.rl_continue_answer, "field 'rlContinueAnswer'");
  }

  /**
   * Nulls every field that bind set, in the same order. Any field added to bind must also be
   * cleared here.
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
    target.tvContinueAnswer = null;
    target.rlContinueAnswer = null;
  }
}
