/*
 * Binds the search result screen's search icon, cancel text, tab strip, pager, search field and
 * clear icon into a SearchResultActivity, and nulls them on unbind.
 */
package com.zendavel.say.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class SearchResultActivity$$ViewBinder<T extends SearchResultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView fail with the quoted field description. castView casts
   * each found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sdv_search, "field 'sdvSearch'");
    target.sdvSearch = finder.castView(view, R.id.sdv_search, "field 'sdvSearch'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.sliding_tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.met_search_key, "field 'metSearchKey'");
    target.metSearchKey = finder.castView(view, R.id.met_search_key, "field 'metSearchKey'");
    view = finder.findRequiredView(source, R.id.iv_del_text, "field 'ivDelText'");
    target.ivDelText = finder.castView(view, R.id.iv_del_text, "field 'ivDelText'");
  }

  /**
   * Clears exactly the six fields set in bind.
   */
  @Override public void unbind(T target) {
    target.sdvSearch = null;
    target.tvCancel = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.metSearchKey = null;
    target.ivDelText = null;
  }
}
