/*
 * Binds UserFansListActivity's five @Bind fields to views by id through ButterKnife and clears the
 * same five fields in unbind. bind needs the layout to be in place first, which the activity
 * ensures by binding right after setContentView.
 */
package com.zendavel.say.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;


public class UserFansListActivity$$ViewBinder<T extends UserFansListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rlv_user_fans, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_user_fans, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    // ptrMain is cast to the pull-to-refresh frame type declared on the field.
    target.ptrMain = finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
  }

  @Override
  public void unbind(T target) {
    target.ibLeft = null;
    target.btnRight = null;
    target.tvTitle = null;
    target.mRecyclerView = null;
    target.ptrMain = null;
  }
}
