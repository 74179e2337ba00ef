/*
 * Binds the user video screen's five views from its layout into UserPublishActivity's fields, and
 * unbind sets them back to null. Each view is looked up as required, so a layout without one of
 * these ids makes bind fail instead of leaving a field null. castView turns each found view into
 * its field's widget type. Binding has to happen after the layout is set, as onCreate does.
 */
package com.zendavel.say.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class UserPublishActivity$$ViewBinder<T extends UserPublishActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rlv_user_videos, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_user_videos, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_user_video_none, "field 'rlUserVideoNone'");
    target.rlUserVideoNone = finder.castView(view, R.id.rl_user_video_none, "field 'rlUserVideoNone'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields means the activity no longer holds the views of its layout after unbind.
    target.ibLeft = null;
    target.btnRight = null;
    target.tvTitle = null;
    target.mRecyclerView = null;
    target.rlUserVideoNone = null;
  }
}
