/*
 * Binds the eleven views of the web page screen, its title bar parts and the WebView, from the
 * layout into WebViewActivity's fields, and unbind sets each one back to null. Every view is
 * looked up as required, so a layout without one of these ids makes bind fail instead of leaving a
 * field null. Fields declared as plain View take the found view directly; the others go through
 * castView to reach their widget type. Binding has to happen after setContentView, since the
 * lookups search the layout that is already set.
 */
package com.zendavel.say.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each found view in turn before it is assigned.
    View view;
    view = finder.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    // viewBg is a plain View, so the found view is stored without a cast.
    target.viewBg = view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btnLeft'");
    target.btnLeft = finder.castView(view, R.id.btn_left, "field 'btnLeft'");
    view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.ib_right, "field 'ibRight'");
    target.ibRight = finder.castView(view, R.id.ib_right, "field 'ibRight'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
    // vBottomLine is a plain View as well and skips castView.
    target.vBottomLine = view;
    view = finder.findRequiredView(source, R.id.layout_common_title, "field 'layoutCommonTitle'");
    target.layoutCommonTitle = finder.castView(view, R.id.layout_common_title, "field 'layoutCommonTitle'");
    view = finder.findRequiredView(source, R.id.wv_content, "field 'mWebView'");
    // WebViewActivity's initView uses this WebView right after binding, so this lookup must
    // succeed before any page can load.
    target.mWebView = finder.castView(view, R.id.wv_content, "field 'mWebView'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, all eleven fields are null and the activity no longer refers to any view of
    // its layout.
    target.viewBg = null;
    target.btnLeft = null;
    target.ibLeft = null;
    target.rlLeft = null;
    target.btnRight = null;
    target.ibRight = null;
    target.rlRight = null;
    target.tvTitle = null;
    target.vBottomLine = null;
    target.layoutCommonTitle = null;
    target.mWebView = null;
  }
}
