/*
 * Binds the six @Bind view fields of a UserPublishAdapter.ContentViewHolder to views in its item
 * layout, and clears them again. bind finds each id through the ButterKnife Finder and casts the
 * result into the matching field. findRequiredView throws when the id is missing from the layout.
 * unbind nulls the same six fields so the holder no longer holds those views.
 */
package com.zendavel.say.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;

public class UserPublishAdapter$ContentViewHolder$$ViewBinder<T extends UserPublishAdapter.ContentViewHolder>
        implements ButterKnife.ViewBinder<T> {

    /**
     * Every lookup reuses the one local view variable. The quoted field name only labels the
     * Finder's error message, so it must name the field that is actually being set.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.sdv_video_img, "field 'sdvVideoImg'");
        target.sdvVideoImg = finder.castView(view, R.id.sdv_video_img, "field 'sdvVideoImg'");

        view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
        target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");

        view = finder.findRequiredView(source, R.id.sdv_author_portrait, "field 'sdvAuthorPortrait'");
        target.sdvAuthorPortrait = finder.castView(view, R.id.sdv_author_portrait, "field 'sdvAuthorPortrait'");

        view = finder.findRequiredView(source, R.id.tv_author_nick_name, "field 'tvAuthorNickName'");
        target.tvAuthorNickName = finder.castView(view, R.id.tv_author_nick_name, "field 'tvAuthorNickName'");

        view = finder.findRequiredView(source, R.id.tv_like_number, "field 'tvLikeNumber'");
        target.tvLikeNumber = finder.castView(view, R.id.tv_like_number, "field 'tvLikeNumber'");

        view = finder.findRequiredView(source, R.id.rl_position_other, "field 'rlPositionOther'");
        target.rlPositionOther = finder.castView(view, R.id.rl_position_other, "field 'rlPositionOther'");
    }

    /**
     * Clears exactly the fields that bind set. The holder's own view field is not touched here,
     * because the holder's constructor assigns it and bind never does.
     */
    public void unbind(T target) {
        target.sdvVideoImg = null;
        target.tvQuestion = null;
        target.sdvAuthorPortrait = null;
        target.tvAuthorNickName = null;
        target.tvLikeNumber = null;
        target.rlPositionOther = null;
    }
}
