/*
 * Connects FindVideoFragment's grid and pull-to-refresh fields to its layout for ButterKnife.bind
 * and ButterKnife.unbind: bind looks up each id in source and casts the view to the field's type,
 * and unbind sets both fields back to null.
 */
package com.zendavel.say.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FindVideoFragment$$ViewBinder<T extends com.zendavel.say.view.fragment.FindVideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent from source, findRequiredView fails and names the quoted field in its
    // message.
    view = finder.findRequiredView(source, R.id.rlv_find_video, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_find_video, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    target.ptrMain = finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.ptrMain = null;
  }
}
