package com.zendavel.say.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class UserFansListActivity$$ViewBinder<T extends UserFansListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    target.ibLeft = (ImageButton) finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = (View) finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = (Button) finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.rlv_user_fans, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.rlv_user_fans, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    target.ptrMain = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
  }

  /**
   * Clears the five bound fields, releasing the activity's views.
   */
  @Override
  public void unbind(T target) {
    target.ibLeft = null;
    target.btnRight = null;
    target.tvTitle = null;
    target.mRecyclerView = null;
    target.ptrMain = null;
  }
}
