package com.zendavel.say;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: the test clock stands still, so a Scroller would never reach its end and a view that
 * re-posts itself until it does (ultra-ptr's refresh header) would keep the main looper busy forever.
 * Here a scroll reaches its end at the first step and finishes at the next.
 */
@Implements(Scroller.class)
public class ShadowInstantScroller {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        if (real.isFinished()) return false;
        if (real.getCurrX() != real.getFinalX() || real.getCurrY() != real.getFinalY()) {
            ReflectionHelpers.setField(real, "mCurrX", real.getFinalX());
            ReflectionHelpers.setField(real, "mCurrY", real.getFinalY());
        } else {
            real.forceFinished(true);
        }
        return true;
    }
}
