/*
 * Connects the three view fields of UserInfoFlowAdapter.ViewHolder to the views with matching ids
 * in the inflated row. Each view is found with findRequiredView, whose message string names the
 * field, and then cast to the field's declared type. unbind sets the same three fields back to
 * null.
 */
package com.zendavel.say.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;

public class UserInfoFlowAdapter$ViewHolder$$ViewBinder<T extends UserInfoFlowAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sdv_video_img, "field 'sdvVideoImg'");
    target.sdvVideoImg = finder.castView(view, R.id.sdv_video_img, "field 'sdvVideoImg'");
    view = finder.findRequiredView(source, R.id.tv_like_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.tv_like_count, "field 'tvLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
  }

  @Override
  public void unbind(T target) {
    target.sdvVideoImg = null;
    target.tvLikeCount = null;
    target.tvQuestion = null;
  }
}
