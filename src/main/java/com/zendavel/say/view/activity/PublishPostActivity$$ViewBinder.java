/*
 * Fills the twelve view fields of a PublishPostActivity from a source, which is the activity or
 * its view tree, by resource id, and clears them again. bind pairs each lookup with a cast to the
 * field's declared type. findRequiredView fails with an error naming the field when the id is
 * absent, so bind has to run after the layout is set, as onCreate does with ButterKnife.bind after
 * setContentView. unbind nulls exactly the fields bind set, so the activity no longer holds its
 * views.
 */
package com.zendavel.say.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class PublishPostActivity$$ViewBinder<T extends com.zendavel.say.view.activity.PublishPostActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is cast and stored before the next
    // lookup.
    View view;
    // The quoted text names the target field and only appears in the error if the id is missing or
    // the cast fails.
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    // castView converts the found view to the declared field type, here TextView; a view of
    // another type fails with the same field description.
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_publish_post, "field 'tvPublishPost'");
    target.tvPublishPost = finder.castView(view, R.id.tv_publish_post, "field 'tvPublishPost'");
    view = finder.findRequiredView(source, R.id.et_publish_content, "field 'etPublishContent'");
    target.etPublishContent = finder.castView(view, R.id.et_publish_content, "field 'etPublishContent'");
    view = finder.findRequiredView(source, R.id.tv_word_num, "field 'tvWordNum'");
    target.tvWordNum = finder.castView(view, R.id.tv_word_num, "field 'tvWordNum'");
    view = finder.findRequiredView(source, R.id.tv_quick_question, "field 'tvQuickQuestion'");
    target.tvQuickQuestion = finder.castView(view, R.id.tv_quick_question, "field 'tvQuickQuestion'");
    view = finder.findRequiredView(source, R.id.iv_quick_question, "field 'ivQuickQuestion'");
    target.ivQuickQuestion = finder.castView(view, R.id.iv_quick_question, "field 'ivQuickQuestion'");
    view = finder.findRequiredView(source, R.id.iv_go_to, "field 'ivGoTo'");
    target.ivGoTo = finder.castView(view, R.id.iv_go_to, "field 'ivGoTo'");
    view = finder.findRequiredView(source, R.id.iv_quick_at, "field 'ivQuickAt'");
    target.ivQuickAt = finder.castView(view, R.id.iv_quick_at, "field 'ivQuickAt'");
    view = finder.findRequiredView(source, R.id.rl_quick_question, "field 'rlQuickQuestion'");
    target.rlQuickQuestion = finder.castView(view, R.id.rl_quick_question, "field 'rlQuickQuestion'");
    view = finder.findRequiredView(source, R.id.tv_at_name, "field 'tvAtName'");
    target.tvAtName = finder.castView(view, R.id.tv_at_name, "field 'tvAtName'");
    view = finder.findRequiredView(source, R.id.tv_at_friend, "field 'tvAtFriend'");
    target.tvAtFriend = finder.castView(view, R.id.tv_at_friend, "field 'tvAtFriend'");
    view = finder.findRequiredView(source, R.id.ll_at_users, "field 'llAtUsers'");
    target.llAtUsers = finder.castView(view, R.id.ll_at_users, "field 'llAtUsers'");
  }

  @Override
  public void unbind(T target) {
    // unbind has to list the same fields as bind; a field added to one and not the other stays
    // bound or is never filled.
    target.tvCancel = null;
    target.tvPublishPost = null;
    target.etPublishContent = null;
    target.tvWordNum = null;
    target.tvQuickQuestion = null;
    target.ivQuickQuestion = null;
    target.ivGoTo = null;
    target.ivQuickAt = null;
    target.rlQuickQuestion = null;
    target.tvAtName = null;
    target.tvAtFriend = null;
    target.llAtUsers = null;
  }
}
