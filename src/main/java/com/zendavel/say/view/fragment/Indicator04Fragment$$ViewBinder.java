/*
 * Binds the seven views of the guide page into the fragment's fields and clears them again. bind
 * looks up each id in the given source and casts the view to the field's type. unbind sets every
 * one of those fields back to null, and the fragment reaches it through ButterKnife.unbind in
 * onDestroyView.
 */
package com.zendavel.say.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class Indicator04Fragment$$ViewBinder<T extends Indicator04Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so each
    // id must exist in the inflated layout. castView then fails the same way if the view is not of
    // the field's type.
    view = finder.findRequiredView(source, R.id.iv_indicator_04, "field 'ivIndicator04'");
    target.ivIndicator04 = finder.castView(view, R.id.iv_indicator_04, "field 'ivIndicator04'");
    view = finder.findRequiredView(source, R.id.iv_indicator_04_black_line, "field 'ivIndicator04BlackLine'");
    target.ivIndicator04BlackLine = finder.castView(view, R.id.iv_indicator_04_black_line, "field 'ivIndicator04BlackLine'");
    view = finder.findRequiredView(source, R.id.tv_explain, "field 'tvExplain'");
    target.tvExplain = finder.castView(view, R.id.tv_explain, "field 'tvExplain'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tvTopTitle'");
    target.tvTopTitle = finder.castView(view, R.id.tv_top_title, "field 'tvTopTitle'");
    view = finder.findRequiredView(source, R.id.tv_bottom_title_01, "field 'tvBottomTitle01'");
    target.tvBottomTitle01 = finder.castView(view, R.id.tv_bottom_title_01, "field 'tvBottomTitle01'");
    view = finder.findRequiredView(source, R.id.tv_bottom_title_02, "field 'tvBottomTitle02'");
    target.tvBottomTitle02 = finder.castView(view, R.id.tv_bottom_title_02, "field 'tvBottomTitle02'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
    target.tvStart = finder.castView(view, R.id.tv_start, "field 'tvStart'");
  }

  @Override
  public void unbind(T target) {
    target.ivIndicator04 = null;
    target.ivIndicator04BlackLine = null;
    target.tvExplain = null;
    target.tvTopTitle = null;
    target.tvBottomTitle01 = null;
    target.tvBottomTitle02 = null;
    target.tvStart = null;
  }
}
