/*
 * Connects NoticeListActivity's view fields to the views in its layout and clears them again. bind
 * looks up each id in source through the Finder, which fails with the given field description when
 * a view is absent, casts the view to the field's type and stores it on target. unbind sets the
 * same seven fields back to null.
 */
package com.zendavel.say.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.say.R;

public class NoticeListActivity$$ViewBinder<T extends NoticeListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
        target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
        view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
        target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.v_bottom_line, "field 'vBottomLine'");
        // vBottomLine is declared as a plain View, so the found view is assigned without a cast.
        target.vBottomLine = view;
        view = finder.findRequiredView(source, R.id.layout_common_title, "field 'layoutCommonTitle'");
        target.layoutCommonTitle = finder.castView(view, R.id.layout_common_title, "field 'layoutCommonTitle'");
        view = finder.findRequiredView(source, R.id.rlv_mnotify_list, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rlv_mnotify_list, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.rl_notice_none, "field 'rlNoticeNone'");
        target.rlNoticeNone = finder.castView(view, R.id.rl_notice_none, "field 'rlNoticeNone'");
    }

    /**
     * Must name the same fields that bind sets; a field set in bind but not cleared here keeps its
     * view reference after unbinding.
     */
    @Override public void unbind(T target) {
        target.ibLeft = null;
        target.btnRight = null;
        target.tvTitle = null;
        target.vBottomLine = null;
        target.layoutCommonTitle = null;
        target.mRecyclerView = null;
        target.rlNoticeNone = null;
    }
}
