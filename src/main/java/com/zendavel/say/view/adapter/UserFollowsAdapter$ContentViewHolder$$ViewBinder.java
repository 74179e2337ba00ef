/*
 * Fills the five view fields of a UserFollowsAdapter.ContentViewHolder by looking up ids in its
 * item view. findRequiredView throws when an id is missing from the layout and names the quoted
 * field in its error. castView checks each found view against the field's declared type.
 */
package com.zendavel.say.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;

public class UserFollowsAdapter$ContentViewHolder$$ViewBinder<T extends UserFollowsAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sdv_avatar, "field 'sdvAvatar'");
    target.sdvAvatar = finder.castView(view, R.id.sdv_avatar, "field 'sdvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tv_nick_name, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.tv_fans_follow, "field 'tvFansFollow'");
    target.tvFansFollow = finder.castView(view, R.id.tv_fans_follow, "field 'tvFansFollow'");
    view = finder.findRequiredView(source, R.id.tv_fans_followed, "field 'tvFansFollowed'");
    target.tvFansFollowed = finder.castView(view, R.id.tv_fans_followed, "field 'tvFansFollowed'");
    view = finder.findRequiredView(source, R.id.tv_fans_followed_each_other, "field 'tvFansFollowedEachOther'");
    target.tvFansFollowedEachOther = finder.castView(view, R.id.tv_fans_followed_each_other, "field 'tvFansFollowedEachOther'");
  }

  /**
   * Sets every bound field back to null so the holder stops keeping those views. Later use of the
   * fields sees null.
   */
  @Override public void unbind(T target) {
    target.sdvAvatar = null;
    target.tvNickName = null;
    target.tvFansFollow = null;
    target.tvFansFollowed = null;
    target.tvFansFollowedEachOther = null;
  }
}
