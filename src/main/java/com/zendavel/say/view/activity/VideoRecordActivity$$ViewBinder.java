/*
 * Connects VideoRecordActivity's view fields to its inflated layout. bind looks up each required
 * view by resource id in the given source, casts it to the field's declared type and stores it on
 * the target. unbind sets the same eleven fields back to null. The quoted field descriptions are
 * passed along so that a missing or wrongly typed view is reported by field. bind must run after
 * the layout is set, which VideoRecordActivity.onCreate does by calling ButterKnife.bind right
 * after setContentView.
 */
package com.zendavel.say.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendavel.camerarecord.widget.GLCameraView;
import com.zendavel.say.R;
import com.zendavel.say.view.widget.RecordButton;

public class VideoRecordActivity$$ViewBinder<T extends com.zendavel.say.view.activity.VideoRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup; each findRequiredView result is used by
    // the castView on the next line before it is overwritten.
    View view;
    view = finder.findRequiredView(source, R.id.camera, "field 'mCameraSurfaceView'");
    target.mCameraSurfaceView = finder.castView(view, R.id.camera, "field 'mCameraSurfaceView'");
    view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
    target.ibBack = finder.castView(view, R.id.ib_back, "field 'ibBack'");
    view = finder.findRequiredView(source, R.id.rb_record, "field 'rbRecord'");
    target.rbRecord = finder.castView(view, R.id.rb_record, "field 'rbRecord'");
    view = finder.findRequiredView(source, R.id.ib_next_question, "field 'ibNextQuestion'");
    target.ibNextQuestion = finder.castView(view, R.id.ib_next_question, "field 'ibNextQuestion'");
    view = finder.findRequiredView(source, R.id.tv_question_in, "field 'tvQuestionIn'");
    target.tvQuestionIn = finder.castView(view, R.id.tv_question_in, "field 'tvQuestionIn'");
    view = finder.findRequiredView(source, R.id.rl_question_card_in, "field 'rlQuestionCardIn'");
    target.rlQuestionCardIn = finder.castView(view, R.id.rl_question_card_in, "field 'rlQuestionCardIn'");
    view = finder.findRequiredView(source, R.id.tv_question_out, "field 'tvQuestionOut'");
    target.tvQuestionOut = finder.castView(view, R.id.tv_question_out, "field 'tvQuestionOut'");
    view = finder.findRequiredView(source, R.id.rl_question_card_out, "field 'rlQuestionCardOut'");
    target.rlQuestionCardOut = finder.castView(view, R.id.rl_question_card_out, "field 'rlQuestionCardOut'");
    view = finder.findRequiredView(source, R.id.pb_none_in, "field 'pbNoneIn'");
    target.pbNoneIn = finder.castView(view, R.id.pb_none_in, "field 'pbNoneIn'");
    view = finder.findRequiredView(source, R.id.pb_none_out, "field 'pbNoneOut'");
    target.pbNoneOut = finder.castView(view, R.id.pb_none_out, "field 'pbNoneOut'");
    view = finder.findRequiredView(source, R.id.tv_filter_name, "field 'tvFilterName'");
    target.tvFilterName = finder.castView(view, R.id.tv_filter_name, "field 'tvFilterName'");
  }

  /**
   * Nulls exactly the fields that bind filled, so the target keeps no references into the old view
   * tree after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mCameraSurfaceView = null;
    target.ibBack = null;
    target.rbRecord = null;
    target.ibNextQuestion = null;
    target.tvQuestionIn = null;
    target.rlQuestionCardIn = null;
    target.tvQuestionOut = null;
    target.rlQuestionCardOut = null;
    target.pbNoneIn = null;
    target.pbNoneOut = null;
    target.tvFilterName = null;
  }
}
