/*
 * Declares a single callback that receives a MotionEvent and returns a boolean.
 */
package com.zendavel.say.view;

import android.view.MotionEvent;

public interface OnDispatchTouchEventListener {
    boolean disPatchTouchEvent(MotionEvent ev);
}
