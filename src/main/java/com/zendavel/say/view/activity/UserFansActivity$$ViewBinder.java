package com.zendavel.say.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class UserFansActivity$$ViewBinder<T extends UserFansActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // viewBg and vBottomLine are declared as plain View, so they are assigned without a cast.
    view = (View) finder.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    target.viewBg = view;
    view = (View) finder.findRequiredView(source, R.id.btn_left, "field 'btnLeft'");
    target.btnLeft = (Button) finder.castView(view, R.id.btn_left, "field 'btnLeft'");
    view = (View) finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    target.ibLeft = (ImageButton) finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = (View) finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
    target.rlLeft = (RelativeLayout) finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    view = (View) finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = (Button) finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = (View) finder.findRequiredView(source, R.id.ib_right, "field 'ibRight'");
    target.ibRight = (ImageButton) finder.castView(view, R.id.ib_right, "field 'ibRight'");
    view = (View) finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
    target.rlRight = (RelativeLayout) finder.castView(view, R.id.rl_right, "field 'rlRight'");
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
    target.vBottomLine = view;
    view = (View) finder.findRequiredView(source, R.id.layout_common_title, "field 'layoutCommonTitle'");
    target.layoutCommonTitle = (RelativeLayout) finder.castView(view, R.id.layout_common_title, "field 'layoutCommonTitle'");
    view = (View) finder.findRequiredView(source, R.id.rlv_user_fans, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.rlv_user_fans, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.rl_user_fans_none, "field 'rlUserFansNone'");
    target.rlUserFansNone = (RelativeLayout) finder.castView(view, R.id.rl_user_fans_none, "field 'rlUserFansNone'");
  }

  /**
   * Nulls every bound field so the activity no longer holds its views after unbinding.
   */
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
    target.rlUserFansNone = null;
  }
}
