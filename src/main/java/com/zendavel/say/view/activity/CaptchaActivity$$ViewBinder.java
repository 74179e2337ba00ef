/*
 * Connects each view field of CaptchaActivity to its view by resource id, and later releases those
 * links. bind handles the nine fields in layout order. For each one it finds the view in source,
 * casts it to the field's type and stores it on the target. unbind sets the same nine fields back
 * to null.
 */
package com.zendavel.say.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class CaptchaActivity$$ViewBinder<T extends CaptchaActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails the bind when an id is absent instead of leaving a null field. The
   * quoted field name is used in that error message and in the cast message.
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
    view = finder.findRequiredView(source, R.id.met_captcha_num, "field 'metCaptchaNum'");
    target.metCaptchaNum = finder.castView(view, R.id.met_captcha_num, "field 'metCaptchaNum'");
    view = finder.findRequiredView(source, R.id.sdv_del_text, "field 'sdvDelText'");
    target.sdvDelText = finder.castView(view, R.id.sdv_del_text, "field 'sdvDelText'");
    view = finder.findRequiredView(source, R.id.btn_re_get_captcha, "field 'btnReGetCaptcha'");
    target.btnReGetCaptcha = finder.castView(view, R.id.btn_re_get_captcha, "field 'btnReGetCaptcha'");
    view = finder.findRequiredView(source, R.id.tv_captcha_count_down, "field 'tvCaptchaCountDown'");
    target.tvCaptchaCountDown = finder.castView(view, R.id.tv_captcha_count_down, "field 'tvCaptchaCountDown'");
    view = finder.findRequiredView(source, R.id.rl_register, "field 'rlRegister'");
    target.rlRegister = finder.castView(view, R.id.rl_register, "field 'rlRegister'");
  }

  /**
   * This drops the activity's references to its views so they can be released. Any field used
   * after this call reads null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.ibLeft = null;
    target.btnRight = null;
    target.tvTitle = null;
    target.layoutCommonTitle = null;
    target.metCaptchaNum = null;
    target.sdvDelText = null;
    target.btnReGetCaptcha = null;
    target.tvCaptchaCountDown = null;
    target.rlRegister = null;
  }
}
