/*
 * Finds the search results RecyclerView by its id in the inflated layout and stores it in
 * mRecyclerView; unbind clears the field again. findRequiredView fails when the layout lacks the
 * id.
 */
package com.zendavel.say.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class SearchQuestionFragment$$ViewBinder<T extends SearchQuestionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_question, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.search_question, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
