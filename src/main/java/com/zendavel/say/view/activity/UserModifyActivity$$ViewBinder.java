/*
 * Connects each view field of UserModifyActivity to its view in the layout and releases them
 * again. bind looks up thirteen ids in source through the finder, casts each view to its field's
 * type and stores it on target. unbind sets the same thirteen fields back to null, so any use of
 * them after unbind sees null.
 */
package com.zendavel.say.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zendavel.say.R;

public class UserModifyActivity$$ViewBinder<T extends com.zendavel.say.view.activity.UserModifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup. It only carries the found view into the cast on the next
    // line.
    View view;
    // findRequiredView fails with an error that includes the quoted field description when the id
    // is absent from source, so every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    // castView converts to the declared type of ibLeft. A view of another type fails at bind time
    // rather than at first use.
    target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.sdv_avatar, "field 'sdvAvatar'");
    target.sdvAvatar = finder.castView(view, R.id.sdv_avatar, "field 'sdvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tv_nick_name, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.rl_nick_name, "field 'rlNickName'");
    target.rlNickName = finder.castView(view, R.id.rl_nick_name, "field 'rlNickName'");
    view = finder.findRequiredView(source, R.id.tv_say_account, "field 'tvSayAccount'");
    target.tvSayAccount = finder.castView(view, R.id.tv_say_account, "field 'tvSayAccount'");
    view = finder.findRequiredView(source, R.id.rl_say_account, "field 'rlSayAccount'");
    target.rlSayAccount = finder.castView(view, R.id.rl_say_account, "field 'rlSayAccount'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tv_gender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.rl_gender, "field 'rlGender'");
    target.rlGender = finder.castView(view, R.id.rl_gender, "field 'rlGender'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    view = finder.findRequiredView(source, R.id.rl_sign, "field 'rlSign'");
    target.rlSign = finder.castView(view, R.id.rl_sign, "field 'rlSign'");
    // The bottom sheet is bound like the other views. The activity's showBottomSheet relies on it
    // being present.
    view = finder.findRequiredView(source, R.id.m_bottom_sheet, "field 'mBottomSheet'");
    target.mBottomSheet = finder.castView(view, R.id.m_bottom_sheet, "field 'mBottomSheet'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the set of fields that bind filled, so the activity must bind again before it
    // touches them.
    target.ibLeft = null;
    target.btnRight = null;
    target.tvTitle = null;
    target.sdvAvatar = null;
    target.tvNickName = null;
    target.rlNickName = null;
    target.tvSayAccount = null;
    target.rlSayAccount = null;
    target.tvGender = null;
    target.rlGender = null;
    target.tvSign = null;
    target.rlSign = null;
    target.mBottomSheet = null;
  }
}
