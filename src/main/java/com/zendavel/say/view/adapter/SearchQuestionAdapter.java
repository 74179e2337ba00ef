/*
 * Binds a list of questions to item_search_question rows and shows each question's content text;
 * the null data argument starts the adapter with no rows.
 */
package com.zendavel.say.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendavel.say.R;
import com.zendavel.say.data.model.Question;

public class SearchQuestionAdapter extends BaseQuickAdapter<Question, BaseViewHolder> {

    public SearchQuestionAdapter() {
        super(R.layout.item_search_question, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Question item) {
        helper.setText(R.id.tv_question, item.getContent());
    }
}
