/*
 * Binds the four view fields of a QuickQuestionActivity by resource id, failing with the field's
 * name if a view is missing or of the wrong type, and nulls those same four fields in unbind.
 */
package com.zendavel.say.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class QuickQuestionActivity$$ViewBinder<T extends com.zendavel.say.view.activity.QuickQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
    // The id and the field name differ here; the quoted text names the field, mRecyclerView.
    view = finder.findRequiredView(source, R.id.rlv_quick_question, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_quick_question, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_refresh_post, "field 'tvRefreshPost'");
    target.tvRefreshPost = finder.castView(view, R.id.tv_refresh_post, "field 'tvRefreshPost'");
  }

  @Override
  public void unbind(T target) {
    // Must clear the same four fields that bind sets.
    target.ivBack = null;
    target.rlTitle = null;
    target.mRecyclerView = null;
    target.tvRefreshPost = null;
  }
}
