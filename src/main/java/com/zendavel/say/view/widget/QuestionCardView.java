/*
 * A FrameLayout holding two question cards, an incoming one and an outgoing one, inflated from a
 * layout, each with its own view animation loaded from resources. Two strings are read from XML
 * attributes into contentIn and contentOut. Questions are appended to an internal list, and
 * setQuestionContent reads it from nextPosition on, putting the current question on the outgoing
 * card and the next one on the incoming card.
 */
package com.zendavel.say.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.say.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionCardView extends FrameLayout {

    private TextView tvQuestionIn;
    private TextView tvQuestionOut;
    private Animation animOut;
    private Animation animIn;
    private View contentView;
    private RelativeLayout rlQuestionCardIn;
    private RelativeLayout rlQuestionCardOut;

    private String contentOut;
    private String contentIn;

    private int nextPosition = 0;

    private List<String> questionList;

    public QuestionCardView(Context context) {
        // Chains to the two-argument constructor with null attrs, which then passes
        // R.style.question_animation as the third argument.
        this(context, null);
    }

    public QuestionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public QuestionCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.question_animation);
    }

    private void initView(Context context, AttributeSet attrs) {
        contentView = inflate(context, R.layout.layout_question_card_view, this);

        tvQuestionIn = (TextView) contentView.findViewById(R.id.tv_question_in);
        tvQuestionOut = (TextView) contentView.findViewById(R.id.tv_question_out);
        rlQuestionCardIn = (RelativeLayout) contentView.findViewById(R.id.rl_question_card_in);
        rlQuestionCardOut = (RelativeLayout) contentView.findViewById(R.id.rl_question_card_out);

        animOut = AnimationUtils.loadAnimation(context, R.anim.quetion_card_view_out);
        animIn = AnimationUtils.loadAnimation(context, R.anim.quetion_card_view_in);

        rlQuestionCardIn.setAnimation(animIn);
        rlQuestionCardOut.setAnimation(animOut);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QuestionCardView);
        contentIn = ta.getString(0);
        contentOut = ta.getString(1);
        ta.recycle();

        // The list is created at the end of initView, so addQuestions works at any time after
        // construction.
        questionList = new ArrayList<>();
    }

    public void addQuestions(List<String> list) {
        // Appends in order after any earlier questions, and nextPosition is not reset.
        questionList.addAll(list);
    }

    public void nextQuestion() {
    }

    /**
     * 把当前问题和下一个问题填入两张卡片
     */
    private void setQuestionContent() {
        // With three questions and nextPosition 0, the outgoing card gets item 0, nextPosition
        // becomes 1, and the incoming card gets item 1.
        if (questionList.size() > 0 && questionList.size() > nextPosition) {
            tvQuestionOut.setText(questionList.get(nextPosition++));
            tvQuestionIn.setText(questionList.get(nextPosition));
        }
    }

    Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
}
