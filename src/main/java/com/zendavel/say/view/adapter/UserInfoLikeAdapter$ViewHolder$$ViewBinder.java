/*
 * Connects each view field of UserInfoLikeAdapter.ViewHolder to the view with the matching id
 * inside the inflated row, and detaches them again. bind looks up each id with findRequiredView,
 * whose message string names the field, then casts the view to the field's declared type. unbind
 * sets the same eight fields back to null, so the holder's fields must not be read after
 * unbinding.
 */
package com.zendavel.say.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;

public class UserInfoLikeAdapter$ViewHolder$$ViewBinder<T extends UserInfoLikeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sdv_video_img, "field 'sdvVideoImg'");
    target.sdvVideoImg = finder.castView(view, R.id.sdv_video_img, "field 'sdvVideoImg'");
    view = finder.findRequiredView(source, R.id.v_question_color_line, "field 'vQuestionColorLine'");
    // No cast is needed here because vQuestionColorLine is declared as a plain View.
    target.vQuestionColorLine = view;
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
    view = finder.findRequiredView(source, R.id.tv_like_number, "field 'tvLikeNumber'");
    target.tvLikeNumber = finder.castView(view, R.id.tv_like_number, "field 'tvLikeNumber'");
    view = finder.findRequiredView(source, R.id.tv_author_nick_name, "field 'tvAuthorNickName'");
    target.tvAuthorNickName = finder.castView(view, R.id.tv_author_nick_name, "field 'tvAuthorNickName'");
    view = finder.findRequiredView(source, R.id.rl_btm, "field 'rlBtm'");
    target.rlBtm = finder.castView(view, R.id.rl_btm, "field 'rlBtm'");
    view = finder.findRequiredView(source, R.id.sdv_author_portrait, "field 'sdvAuthorPortrait'");
    target.sdvAuthorPortrait = finder.castView(view, R.id.sdv_author_portrait, "field 'sdvAuthorPortrait'");
    view = finder.findRequiredView(source, R.id.rl_position_other, "field 'rlPositionOther'");
    target.rlPositionOther = finder.castView(view, R.id.rl_position_other, "field 'rlPositionOther'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind assigned, in the same order, which drops the holder's
    // references to the row's views.
    target.sdvVideoImg = null;
    target.vQuestionColorLine = null;
    target.tvQuestion = null;
    target.tvLikeNumber = null;
    target.tvAuthorNickName = null;
    target.rlBtm = null;
    target.sdvAuthorPortrait = null;
    target.rlPositionOther = null;
  }
}
