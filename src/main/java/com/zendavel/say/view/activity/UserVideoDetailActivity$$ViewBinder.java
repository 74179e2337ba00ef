/*
 * Binds the fifteen annotated view fields of the video detail activity to their views by resource
 * id, and clears them again. bind looks up each view in the given source through the finder, then
 * casts it to the type of the field it is assigned to. A missing id fails with the quoted field
 * name. unbind nulls the same fields, so the activity stops holding the views.
 */
package com.zendavel.say.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zendavel.say.R;

/**
 * The type bound lets one binder serve the activity or any subclass, since every assignment goes
 * through target.
 */
public class UserVideoDetailActivity$$ViewBinder<T extends com.zendavel.say.view.activity.UserVideoDetailActivity> implements ButterKnife.ViewBinder<T> {
  @SuppressWarnings("unchecked")
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries a found view into the cast that
    // follows it.
    View view;
    // Each lookup and cast gets a description naming the field, so the error message points at the
    // field when the id is absent or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.ib_left, "field 'ibLeft'");
    target.ibLeft = finder.castView(view, R.id.ib_left, "field 'ibLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btnRight'");
    target.btnRight = finder.castView(view, R.id.btn_right, "field 'btnRight'");
    view = finder.findRequiredView(source, R.id.ib_right, "field 'ibRight'");
    target.ibRight = finder.castView(view, R.id.ib_right, "field 'ibRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_common_title, "field 'layoutCommonTitle'");
    target.layoutCommonTitle = finder.castView(view, R.id.layout_common_title, "field 'layoutCommonTitle'");
    // The field name differs from the id here, and the description follows the field name, not the
    // id.
    view = finder.findRequiredView(source, R.id.lv_user_commented, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_user_commented, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ib_at_someone, "field 'ibAtSomeone'");
    target.ibAtSomeone = finder.castView(view, R.id.ib_at_someone, "field 'ibAtSomeone'");
    view = finder.findRequiredView(source, R.id.ib_share_video, "field 'ibShareVideo'");
    target.ibShareVideo = finder.castView(view, R.id.ib_share_video, "field 'ibShareVideo'");
    view = finder.findRequiredView(source, R.id.ib_like_video, "field 'ibLikeVideo'");
    target.ibLikeVideo = finder.castView(view, R.id.ib_like_video, "field 'ibLikeVideo'");
    view = finder.findRequiredView(source, R.id.met_comment_video, "field 'metCommentVideo'");
    target.metCommentVideo = finder.castView(view, R.id.met_comment_video, "field 'metCommentVideo'");
    view = finder.findRequiredView(source, R.id.rl_input_menu, "field 'rlInputMenu'");
    target.rlInputMenu = finder.castView(view, R.id.rl_input_menu, "field 'rlInputMenu'");
    view = finder.findRequiredView(source, R.id.tv_send_msg, "field 'tvSendMsg'");
    target.tvSendMsg = finder.castView(view, R.id.tv_send_msg, "field 'tvSendMsg'");
    view = finder.findRequiredView(source, R.id.rl_comment, "field 'rlComment'");
    target.rlComment = finder.castView(view, R.id.rl_comment, "field 'rlComment'");
    view = finder.findRequiredView(source, R.id.tv_not_show_face, "field 'tvNotShowFace'");
    target.tvNotShowFace = finder.castView(view, R.id.tv_not_show_face, "field 'tvNotShowFace'");
    view = finder.findRequiredView(source, R.id.m_bottom_sheet, "field 'mBottomSheet'");
    target.mBottomSheet = finder.castView(view, R.id.m_bottom_sheet, "field 'mBottomSheet'");
  }

  /**
   * Clears exactly the fields bind assigned, in the same order. A field added to bind needs a
   * matching line here, or its view stays referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.ibLeft = null;
    target.btnRight = null;
    target.ibRight = null;
    target.tvTitle = null;
    target.layoutCommonTitle = null;
    target.mListView = null;
    target.ibAtSomeone = null;
    target.ibShareVideo = null;
    target.ibLikeVideo = null;
    target.metCommentVideo = null;
    target.rlInputMenu = null;
    target.tvSendMsg = null;
    target.rlComment = null;
    target.tvNotShowFace = null;
    target.mBottomSheet = null;
  }
}
