/*
 * Looks up the six views the modify-item screen needs by resource id and stores them in the
 * activity's package-visible fields, then clears them again on unbind. Each lookup is required, so
 * a missing id fails in the finder with the quoted field description rather than leaving the field
 * null.
 */
package com.zendavel.say.view.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class UserModifyItemActivity$$ViewBinder<T extends com.zendavel.say.view.activity.UserModifyItemActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found first and then cast to the field's declared type, so a view of another
   * class under that id fails at the cast step; the three stubs are bound here but not inflated.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vs_nick_name, "field 'vsNickName'");
    target.vsNickName = finder.castView(view, R.id.vs_nick_name, "field 'vsNickName'");
    view = finder.findRequiredView(source, R.id.vs_gender, "field 'vsGender'");
    target.vsGender = finder.castView(view, R.id.vs_gender, "field 'vsGender'");
    view = finder.findRequiredView(source, R.id.vs_sign, "field 'vsSign'");
    target.vsSign = finder.castView(view, R.id.vs_sign, "field 'vsSign'");
    view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  /**
   * Drops every reference so the activity no longer holds its views; each field reads null until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.vsNickName = null;
    target.vsGender = null;
    target.vsSign = null;
    target.ibLeft = null;
    target.btnRight = null;
    target.tvTitle = null;
  }
}
