/*
 * Binds the post list, its pull-to-refresh frame and the add-post label from the inflated view
 * into PostFragment's fields, and nulls them in unbind. Each lookup fails with an error naming the
 * field when the id is missing or the view has another type.
 */
package com.zendavel.say.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PostFragment$$ViewBinder<T extends PostFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_post, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rlv_post, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    target.ptrMain = finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
    view = finder.findRequiredView(source, R.id.tv_add_post, "field 'tvAddPost'");
    target.tvAddPost = finder.castView(view, R.id.tv_add_post, "field 'tvAddPost'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.ptrMain = null;
    target.tvAddPost = null;
  }
}
