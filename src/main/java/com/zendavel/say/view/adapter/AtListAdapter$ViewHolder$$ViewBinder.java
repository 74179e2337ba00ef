/*
 * Fills the three view fields of an AtListAdapter row from its layout by id, and fails with the
 * field's name when a view is missing. unbind sets the same three fields back to null, so the
 * holder keeps no views afterwards.
 */
package com.zendavel.say.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;

public class AtListAdapter$ViewHolder$$ViewBinder<T extends AtListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sdv_avatar, "field 'sdvAvatar'");
    target.sdvAvatar = finder.castView(view, R.id.sdv_avatar, "field 'sdvAvatar'");
    view = finder.findRequiredView(source, R.id.cb_select_user, "field 'cbSelectUser'");
    target.cbSelectUser = finder.castView(view, R.id.cb_select_user, "field 'cbSelectUser'");
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tv_nick_name, "field 'tvNickName'");
  }

  @Override public void unbind(T target) {
    target.sdvAvatar = null;
    target.cbSelectUser = null;
    target.tvNickName = null;
  }
}
