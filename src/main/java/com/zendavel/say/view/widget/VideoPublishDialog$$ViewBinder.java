/*
 * Connects the dialog's view fields to its inflated layout. bind looks up each view by id in the
 * source, casts it to the field's type and assigns it; unbind sets the same fields back to null.
 * The dialog calls ButterKnife.bind(this) after setContentView, which passes the dialog in as both
 * target and source.
 */
package com.zendavel.say.view.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class VideoPublishDialog$$ViewBinder<T extends VideoPublishDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when the id is absent from the layout; the quoted field
    // name is used in that error's message.
    view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
    target.ibBack = finder.castView(view, R.id.ib_back, "field 'ibBack'");
    view = finder.findRequiredView(source, R.id.v_title_btm_line, "field 'vTitleBtmLine'");
    // Plain View fields need no cast, so the found view is assigned directly.
    target.vTitleBtmLine = view;
    view = finder.findRequiredView(source, R.id.met_publish_content, "field 'metPublishContent'");
    target.metPublishContent = finder.castView(view, R.id.met_publish_content, "field 'metPublishContent'");
    view = finder.findRequiredView(source, R.id.v_separate_line, "field 'vSeparateLine'");
    target.vSeparateLine = view;
    view = finder.findRequiredView(source, R.id.rb_wechat, "field 'rbWechat'");
    target.rbWechat = finder.castView(view, R.id.rb_wechat, "field 'rbWechat'");
    view = finder.findRequiredView(source, R.id.rb_wxcircle, "field 'rbWxcircle'");
    target.rbWxcircle = finder.castView(view, R.id.rb_wxcircle, "field 'rbWxcircle'");
    view = finder.findRequiredView(source, R.id.rb_sina, "field 'rbSina'");
    target.rbSina = finder.castView(view, R.id.rb_sina, "field 'rbSina'");
    view = finder.findRequiredView(source, R.id.tv_publish, "field 'tvPublish'");
    target.tvPublish = finder.castView(view, R.id.tv_publish, "field 'tvPublish'");
    view = finder.findRequiredView(source, R.id.rg_share_channel, "field 'rgShareChannel'");
    target.rgShareChannel = finder.castView(view, R.id.rg_share_channel, "field 'rgShareChannel'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every reference lets the views be garbage-collected while the target object is
    // still alive.
    target.ibBack = null;
    target.vTitleBtmLine = null;
    target.metPublishContent = null;
    target.vSeparateLine = null;
    target.rbWechat = null;
    target.rbWxcircle = null;
    target.rbSina = null;
    target.tvPublish = null;
    target.rgShareChannel = null;
  }
}
