package com.zendavel.say.view.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zendavel.say.R;

/**
 * A name in a comment text, drawn in the mention colour without underline.
 */
public class CommentTextClickableSpan extends ClickableSpan {

    private int colorInt;

    public CommentTextClickableSpan(Context context) {
        this.colorInt = context.getResources().getColor(R.color.sex_male_bg_btn);
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(colorInt);
        ds.setUnderlineText(false);
    }
}
