/*
 * Connects Indicator02Fragment's two title fields to its layout for ButterKnife.bind and
 * ButterKnife.unbind: bind looks up each id in source and casts the view to the field's type, and
 * unbind sets both fields back to null.
 */
package com.zendavel.say.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class Indicator02Fragment$$ViewBinder<T extends com.zendavel.say.view.fragment.Indicator02Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If either id is missing, findRequiredView fails and names the quoted field.
    view = finder.findRequiredView(source, R.id.tv_top_title_02, "field 'tvTopTitle02'");
    target.tvTopTitle02 = finder.castView(view, R.id.tv_top_title_02, "field 'tvTopTitle02'");
    view = finder.findRequiredView(source, R.id.tv_top_title_01, "field 'tvTopTitle01'");
    target.tvTopTitle01 = finder.castView(view, R.id.tv_top_title_01, "field 'tvTopTitle01'");
  }

  @Override
  public void unbind(T target) {
    target.tvTopTitle02 = null;
    target.tvTopTitle01 = null;
  }
}
