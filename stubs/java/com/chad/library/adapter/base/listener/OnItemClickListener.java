// Stand-in for BaseRecyclerViewAdapterHelper 2.4-2.6 OnItemClickListener: a touch listener reporting row taps.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends SimpleClickListener {

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SimpleOnItemClick(adapter, view, position);
    }

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);
}
