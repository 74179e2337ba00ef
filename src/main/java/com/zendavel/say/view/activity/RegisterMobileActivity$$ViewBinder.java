/*
 * Wires the seven annotated view fields of RegisterMobileActivity to views found in a layout, and
 * later clears them. bind must run after a layout holding these ids exists. unbind sets every
 * field back to null, so the activity must not touch those views afterwards.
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
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Binds the views referenced by the field annotations of RegisterMobileActivity.
 */
public class RegisterMobileActivity$$ViewBinder<T extends RegisterMobileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls looks up one id in source and casts it to the field's declared type.
   * findRequiredView throws instead of returning null when the id is absent, so a layout missing
   * any of the seven ids fails here rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_common_title, "field 'layoutCommonTitle'");
    target.layoutCommonTitle = finder.castView(view, R.id.layout_common_title, "field 'layoutCommonTitle'");
    view = finder.findRequiredView(source, R.id.met_mobile, "field 'metMobile'");
    target.metMobile = finder.castView(view, R.id.met_mobile, "field 'metMobile'");
    view = finder.findRequiredView(source, R.id.sdv_del_text, "field 'sdvDelText'");
    target.sdvDelText = finder.castView(view, R.id.sdv_del_text, "field 'sdvDelText'");
    view = finder.findRequiredView(source, R.id.rl_register, "field 'rlRegister'");
    target.rlRegister = finder.castView(view, R.id.rl_register, "field 'rlRegister'");
  }

  /**
   * Drops the references so the activity no longer holds on to its views.
   */
  @Override public void unbind(T target) {
    target.ibLeft = null;
    target.btnRight = null;
    target.tvTitle = null;
    target.layoutCommonTitle = null;
    target.metMobile = null;
    target.sdvDelText = null;
    target.rlRegister = null;
  }
}
