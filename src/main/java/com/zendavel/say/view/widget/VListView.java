/*
 * Leaves sideways finger moves to the row's children while vertical ones scroll the list, and on
 * each lift reports whether the finger ended above where it went down. onInterceptTouchEvent
 * records the DOWN point, stops intercepting once the gesture drifts sideways past the touch slop,
 * and then claims the UP. onTouchEvent records the start itself for gestures the list handles
 * directly.
 */
package com.zendavel.say.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 功能：继承于ListView，水平滑动时不拦截事件，并回调竖直滑动方向
 */
public class VListView extends ListView {

    public VListView(Context context) {
        super(context);
        init(context);
    }

    public VListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int touchSlop;
    private boolean needUpEventHandle;
    /**
     * Stays true from DOWN until a sideways move past the slop, after which the gesture counts as
     * a swipe, not a click.
     */
    private boolean isClick;
    private float prevX;
    private float prevY;
    private OnSlideListener onSlideListener;

    private void init(Context context) {
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                MotionEvent downEvent = MotionEvent.obtain(ev);
                prevX = downEvent.getX();
                prevY = ev.getY();
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float eventX = ev.getX();
                float xDiff = Math.abs(eventX - prevX);

                // E.g. with a slop of 16 px, a DOWN at x=100 and a MOVE at x=120 give xDiff 20, so
                // the list declines to intercept and the child keeps the swipe; vertical distance
                // is not checked here.
                if (xDiff > touchSlop) {
                    isClick = false;
                    result = false;
                    break;
                }
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
                float yDiff = ev.getY() - prevY;
                if (onSlideListener != null) {
                    // As in onTouchEvent, true means the finger ended above its DOWN point.
                    onSlideListener.slideUp(yDiff < 0);
                }
                if (!isClick) {
                    Log.e("ACTION_UP", "ACTION_UP has been intercept!");
                    // Claiming the UP after a swipe makes ViewGroup send the child under the
                    // finger a cancel instead of the UP.
                    result = true;
                    break;
                }
            // A click's UP falls through to here, so the list's own handling runs.
            default:
                result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Covers gestures where the list itself is the touch target, so the UP below
                // measures from this DOWN.
                prevY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float yDiff = ev.getY() - prevY;
                if (onSlideListener != null) {
                    onSlideListener.slideUp(yDiff < 0);
                }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    public interface OnSlideListener {
        void slideUp(boolean isUp);
    }
}
