/*
 * Binds and releases the six view fields of RegisterTelActivity. bind looks up each view by its
 * R.id through the finder, then casts it to the field's declared type. The quoted field
 * description is used in the error when a required view is missing or has the wrong type. unbind
 * sets the same six fields back to null, so the activity drops its view references.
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
import com.zendavel.say.view.widget.NoLineEditText;

public class RegisterTelActivity$$ViewBinder<T extends RegisterTelActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The first missing id stops binding, and the fields after it stay unset.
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
    view = finder.findRequiredView(source, R.id.et_tel_num, "field 'etTelNum'");
    target.etTelNum = finder.castView(view, R.id.et_tel_num, "field 'etTelNum'");
    view = finder.findRequiredView(source, R.id.sdv_del_text, "field 'sdvDelText'");
    target.sdvDelText = finder.castView(view, R.id.sdv_del_text, "field 'sdvDelText'");
  }

  @Override public void unbind(T target) {
    target.ibLeft = null;
    target.btnRight = null;
    target.tvTitle = null;
    target.layoutCommonTitle = null;
    target.etTelNum = null;
    target.sdvDelText = null;
  }
}
