/*
 * Wires UserInitActivity's nine bound view fields to its layout and clears them again. bind looks
 * up each view by resource id in the given source, casts it to the field's type and stores it on
 * the target. unbind sets the same nine fields back to null.
 */
package com.zendavel.say.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zendavel.say.R;
import com.zendavel.say.view.widget.AnimateButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public class UserInitActivity$$ViewBinder<T extends UserInitActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one, so a view id missing from the layout makes bind fail. The
   * quoted field text names the field in that failure. castView fails in the same way when the
   * view is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep'");
    target.btnNextStep = finder.<Button>castView(view, R.id.btn_next_step, "field 'btnNextStep'");
    view = finder.findRequiredView(source, R.id.sdv_avatar, "field 'sdvAvatar'");
    target.sdvAvatar = finder.<SimpleDraweeView>castView(view, R.id.sdv_avatar, "field 'sdvAvatar'");
    view = finder.findRequiredView(source, R.id.rl_avatar, "field 'rlAvatar'");
    target.rlAvatar = finder.<RelativeLayout>castView(view, R.id.rl_avatar, "field 'rlAvatar'");
    view = finder.findRequiredView(source, R.id.met_nick_name, "field 'metNickName'");
    target.metNickName = finder.<MaterialEditText>castView(view, R.id.met_nick_name, "field 'metNickName'");
    view = finder.findRequiredView(source, R.id.sdv_del_text, "field 'sdvDelText'");
    target.sdvDelText = finder.<SimpleDraweeView>castView(view, R.id.sdv_del_text, "field 'sdvDelText'");
    view = finder.findRequiredView(source, R.id.btn_male_once, "field 'btnMaleOnce'");
    target.btnMaleOnce = finder.<Button>castView(view, R.id.btn_male_once, "field 'btnMaleOnce'");
    view = finder.findRequiredView(source, R.id.btn_sex_male, "field 'btnSexMale'");
    target.btnSexMale = finder.<AnimateButton>castView(view, R.id.btn_sex_male, "field 'btnSexMale'");
    view = finder.findRequiredView(source, R.id.btn_sex_female, "field 'btnSexFemale'");
    target.btnSexFemale = finder.<AnimateButton>castView(view, R.id.btn_sex_female, "field 'btnSexFemale'");
    view = finder.findRequiredView(source, R.id.m_bottom_sheet, "field 'mBottomSheet'");
    target.mBottomSheet = finder.<BottomSheetLayout>castView(view, R.id.m_bottom_sheet, "field 'mBottomSheet'");
  }

  /**
   * Reached from UserInitActivity.onDestroy through ButterKnife.unbind. Once it has run, any
   * callback that still touches a view field sees null.
   */
  @Override public void unbind(T target) {
    target.btnNextStep = null;
    target.sdvAvatar = null;
    target.rlAvatar = null;
    target.metNickName = null;
    target.sdvDelText = null;
    target.btnMaleOnce = null;
    target.btnSexMale = null;
    target.btnSexFemale = null;
    target.mBottomSheet = null;
  }
}
