/*
 * Connects HotTopicActivity's view fields to the views of its inflated layout, and later releases
 * them. bind looks up each of the thirteen ids in the source through the finder. It casts each
 * view to the field's declared type, except for the two fields typed as plain View. unbind clears
 * the same thirteen fields, so bind must run before the activity touches any of them, and after
 * unbind they are all null.
 */
package com.zendavel.say.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class HotTopicActivity$$ViewBinder<T extends com.zendavel.say.view.activity.HotTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted field
    // description is what that error shows; castView uses the same description if the view has
    // another type.
    view = finder.findRequiredView(source, R.id.rlv_hot_topic, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_hot_topic, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    // viewBg is declared as View, so the found view is assigned without a cast; vBottomLine below
    // is handled the same way.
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
    target.vBottomLine = view;
    view = finder.findRequiredView(source, R.id.layout_common_title, "field 'layoutCommonTitle'");
    target.layoutCommonTitle = finder.castView(view, R.id.layout_common_title, "field 'layoutCommonTitle'");
    view = finder.findRequiredView(source, R.id.rl_want_join, "field 'rlWantJoin'");
    target.rlWantJoin = finder.castView(view, R.id.rl_want_join, "field 'rlWantJoin'");
    view = finder.findRequiredView(source, R.id.tv_want_join, "field 'tvWantJoin'");
    target.tvWantJoin = finder.castView(view, R.id.tv_want_join, "field 'tvWantJoin'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field lets the views go with the layout instead of being held by the activity;
    // any use of them after this point hits null.
    target.mRecyclerView = null;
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
    target.rlWantJoin = null;
    target.tvWantJoin = null;
  }
}
