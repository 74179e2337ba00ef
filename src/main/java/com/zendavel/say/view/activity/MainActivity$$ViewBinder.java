/*
 * Connects MainActivity's five bottom-menu views to its fields and releases them again. bind looks
 * each ID up in the given source and stores the cast view in the matching field, and unbind clears
 * the same fields. bind needs the layout in place first, so MainActivity calls it right after
 * setContentView.
 */
package com.zendavel.say.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView ends binding with an error that quotes this field description if the ID is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.ib_hot_video, "field 'ibHotVideo'");
    target.ibHotVideo = finder.castView(view, R.id.ib_hot_video, "field 'ibHotVideo'");
    view = finder.findRequiredView(source, R.id.ib_record_video, "field 'ibRecordVideo'");
    target.ibRecordVideo = finder.castView(view, R.id.ib_record_video, "field 'ibRecordVideo'");
    view = finder.findRequiredView(source, R.id.ib_user_info, "field 'ibUserInfo'");
    target.ibUserInfo = finder.castView(view, R.id.ib_user_info, "field 'ibUserInfo'");
    view = finder.findRequiredView(source, R.id.rl_btm_menu, "field 'rlBtmMenu'");
    target.rlBtmMenu = finder.castView(view, R.id.rl_btm_menu, "field 'rlBtmMenu'");
    view = finder.findRequiredView(source, R.id.rl_btm_menu_bg, "field 'rlBtmMenuBg'");
    target.rlBtmMenuBg = finder.castView(view, R.id.rl_btm_menu_bg, "field 'rlBtmMenuBg'");
  }

  /**
   * Nulls the same five fields bind set, so the activity stops referencing its views.
   */
  @Override public void unbind(T target) {
    target.ibHotVideo = null;
    target.ibRecordVideo = null;
    target.ibUserInfo = null;
    target.rlBtmMenu = null;
    target.rlBtmMenuBg = null;
  }
}
