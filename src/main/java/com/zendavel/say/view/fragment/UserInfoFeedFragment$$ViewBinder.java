/*
 * Binds the fragment's feed list and its empty-state button to their layout views by id, failing
 * if either is missing, and unbind sets both fields back to null so the fragment keeps no views
 * afterwards.
 */
package com.zendavel.say.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class UserInfoFeedFragment$$ViewBinder<T extends UserInfoFeedFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_feed, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_feed, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ib_none, "field 'ibNone'");
    target.ibNone = finder.castView(view, R.id.ib_none, "field 'ibNone'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.ibNone = null;
  }
}
