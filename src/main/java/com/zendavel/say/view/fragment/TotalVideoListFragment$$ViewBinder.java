/*
 * Binds the fragment's two view fields to their layout views and clears them again: bind looks up
 * the recycler view and the pull-to-refresh frame by id, failing if either is missing, and casts
 * each one to its field's type.
 */
package com.zendavel.say.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class TotalVideoListFragment$$ViewBinder<T extends TotalVideoListFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_total_video, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_total_video, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    target.ptrMain = finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.ptrMain = null;
  }
}
