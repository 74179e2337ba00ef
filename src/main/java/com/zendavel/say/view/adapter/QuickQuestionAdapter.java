/*
 * Lists Question suggestions as plain text rows and, when a row is tapped, hands that question's
 * content string to the listener set through setOnClickListener; with no listener the tap is
 * ignored.
 */
package com.zendavel.say.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendavel.say.R;
import com.zendavel.say.data.model.Question;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class QuickQuestionAdapter extends BaseQuickAdapter<Question, BaseViewHolder> {

    private OnClickListener listener;

    public QuickQuestionAdapter() {
        super(R.layout.item_quick_question, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Question item) {

        helper.setText(R.id.tv_question, item.getContent());
        // Each bind replaces the row's listener so the captured item matches the question now
        // shown, and the string passed on is the same content displayed in the row.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != listener) {
                    listener.onClick(item.getContent());
                }
            }
        });

    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(String content);
    }

}
