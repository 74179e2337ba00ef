/*
 * Finds each of the three views that SayVideoListFragment marks with @Bind in its inflated layout
 * and stores it, cast, in the matching field, and unbind clears the same fields. findRequiredView
 * fails when an id is missing, so the layout must contain all three ids.
 */
package com.zendavel.say.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.zendavel.say.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class SayVideoListFragment$$ViewBinder<T extends SayVideoListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_total_video, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_total_video, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    target.ptrMain = finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
    view = finder.findRequiredView(source, R.id.ib_title, "field 'ibTitle'");
    target.ibTitle = finder.castView(view, R.id.ib_title, "field 'ibTitle'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView, so the fragment stops
   * holding views from the destroyed tree.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.ptrMain = null;
    target.ibTitle = null;
  }
}
