/*
 * Binds the fragment's mRecyclerView field to the view with id search_user found in the given
 * source, and sets it back to null on unbind; findRequiredView treats the view as required, so a
 * layout without that id fails during bind.
 */
package com.zendavel.say.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;

/**
 * SearchUserFragment的ViewBinder类，进行View注入
 *
 */
public class SearchUserFragment$$ViewBinder<T extends SearchUserFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_user, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.search_user, "field 'mRecyclerView'");
    }

    @Override public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
