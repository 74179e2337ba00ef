/*
 * Fills MessageActivity's ten view fields from its layout and clears them again. bind looks each
 * ID up in the source and casts the found view to the field's declared type, among them a drawee
 * image view and a pull-to-refresh frame. unbind sets the same ten fields to null so the activity
 * stops referencing its views.
 */
package com.zendavel.say.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // A missing ID, or a view whose class does not fit the field, ends binding with an error that
    // quotes the field description passed here.
    view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.ib_right, "field 'ibRight'");
    target.ibRight = finder.castView(view, R.id.ib_right, "field 'ibRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch'");
    target.rlSearch = finder.castView(view, R.id.rl_search, "field 'rlSearch'");
    view = finder.findRequiredView(source, R.id.rl_like, "field 'rlLike'");
    target.rlLike = finder.castView(view, R.id.rl_like, "field 'rlLike'");
    view = finder.findRequiredView(source, R.id.rl_comment, "field 'rlComment'");
    target.rlComment = finder.castView(view, R.id.rl_comment, "field 'rlComment'");
    view = finder.findRequiredView(source, R.id.sdv_mention_portrait, "field 'sdvMentionPortrait'");
    target.sdvMentionPortrait = finder.castView(view, R.id.sdv_mention_portrait, "field 'sdvMentionPortrait'");
    view = finder.findRequiredView(source, R.id.rl_mention, "field 'rlMention'");
    target.rlMention = finder.castView(view, R.id.rl_mention, "field 'rlMention'");
    // initView sets a refresh handler on this frame, so the layout must hold R.id.ptr_main.
    view = finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    target.ptrMain = finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
  }

  /**
   * This list must match the fields bind sets, or some views would stay referenced after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.ibLeft = null;
    target.btnRight = null;
    target.ibRight = null;
    target.tvTitle = null;
    target.rlSearch = null;
    target.rlLike = null;
    target.rlComment = null;
    target.sdvMentionPortrait = null;
    target.rlMention = null;
    target.ptrMain = null;
  }
}
