/*
 * A text view whose own click listener flips checked, redraws it through showChecked and then
 * calls the ViewOnClickListener. Callers change the state only through taps or setUnChecked.
 */
package com.zendavel.say.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that toggles checked on each tap and then tells its listener. The checked state is also
 * the view's selected state, so a selector background follows it.
 */
public class RadioTextView extends TextView {

    private static final int COLOR_CHECKED = Color.parseColor("#2F8FFF");
    private static final int COLOR_UNCHECKED = Color.parseColor("#999999");

    private boolean checked;
    private ViewOnClickListener viewOnClickListener;

    public RadioTextView(Context context) {
        this(context, null);
    }

    public RadioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the unchecked colour at once, replacing any text colour set in XML.
        showChecked();
        // The toggle lives in the view's own OnClickListener, so a caller that calls
        // setOnClickListener replaces it; setViewOnClickListener is the hook that keeps it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                showChecked();
                if (viewOnClickListener != null) {
                    viewOnClickListener.onClick(RadioTextView.this);
                }
            }
        });
    }

    private void showChecked() {
        setSelected(checked);
        setTextColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Clears the check and its colours without calling the listener.
     */
    public void setUnChecked() {
        checked = false;
        showChecked();
    }

    public void setViewOnClickListener(ViewOnClickListener listener) {
        this.viewOnClickListener = listener;
    }

    public interface ViewOnClickListener {
        void onClick(RadioTextView v);
    }
}
