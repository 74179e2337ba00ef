package com.zendavel.say.view.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * An @name in a comment, drawn in the given colour without underline.
 */
public class CommentAtClickableSpan extends ClickableSpan {

    private int colorInt;

    public CommentAtClickableSpan(int colorInt) {
        this.colorInt = colorInt;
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
