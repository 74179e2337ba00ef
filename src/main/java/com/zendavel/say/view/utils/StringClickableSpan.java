package com.zendavel.say.view.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text drawn in the given colour, without underline. Subclasses say what a
 * click does.
 */
public abstract class StringClickableSpan extends ClickableSpan {

    private int colorInt;

    public StringClickableSpan(int colorInt) {
        this.colorInt = colorInt;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(colorInt);
        ds.setUnderlineText(false);
    }
}
