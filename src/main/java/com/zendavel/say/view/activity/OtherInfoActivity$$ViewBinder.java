/*
 * Binding helper that fills the activity's five bound view fields from its layout, and clears them
 * again on unbind.
 */
package com.zendavel.say.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zendavel.say.R;

public class OtherInfoActivity$$ViewBinder<T extends OtherInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up each bound id on the source with findRequiredView, then casts it to the field's
     * type. The quoted field name is used only in the failure message if the id is absent.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
        target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
        view = finder.findRequiredView(source, R.id.ib_right, "field 'ibRight'");
        target.ibRight = finder.castView(view, R.id.ib_right, "field 'ibRight'");
        view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
        target.tvNickName = finder.castView(view, R.id.tv_nick_name, "field 'tvNickName'");
        view = finder.findRequiredView(source, R.id.rlv_other_info, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rlv_other_info, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.m_bottom_sheet, "field 'mBottomSheet'");
        target.mBottomSheet = finder.castView(view, R.id.m_bottom_sheet, "field 'mBottomSheet'");
    }

    /**
     * Nulls every bound field so the activity no longer holds the views. Any use of these fields
     * after this call sees null.
     */
    @Override
    public void unbind(T target) {
        target.ibLeft = null;
        target.ibRight = null;
        target.tvNickName = null;
        target.mRecyclerView = null;
        target.mBottomSheet = null;
    }
}
