/*
 * Connects FollowVideoListFragment's three view fields to its layout. bind finds each required
 * view by id in source, casts it to the field's type and stores it on the target. unbind clears
 * the same fields.
 */
package com.zendavel.say.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FollowVideoListFragment$$ViewBinder<T extends FollowVideoListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.rlv_follow_video, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_follow_video, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    target.ptrMain = finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
    view = finder.findRequiredView(source, R.id.tv_follow_video_none, "field 'tvFollowVideoNone'");
    target.tvFollowVideoNone = finder.castView(view, R.id.tv_follow_video_none, "field 'tvFollowVideoNone'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.ptrMain = null;
    target.tvFollowVideoNone = null;
  }
}
