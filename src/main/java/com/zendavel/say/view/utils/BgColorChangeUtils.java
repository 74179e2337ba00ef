/*
 * Animates a view's background colour through a list of colours in a loop that never stops,
 * keeping one shared ObjectAnimator in static fields. Callers may first swap the colours or change
 * the duration, then call init with a view, then start. stop cancels the animation, setView moves
 * it to another view, and destory ends it and drops it. init reads bgColors and duration only when
 * it builds the animator, so changes made after init do not reach it.
 */
package com.zendavel.say.view.utils;

import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zendavel.say.utils.LogUtil;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

public class BgColorChangeUtils {

    private static final String TAG = "BgColorChangeUtils";

    private static ArgbEvaluator evaluator;

    private static ObjectAnimator objectAnimator;

    /**
     * The list runs out to one end and back the same way, so the first and last entries match;
     * together with REVERSE repeat mode, the colour never jumps between passes.
     */
    private static int[] bgColors = new int[]{
            Color.parseColor("#FCBF5C"),
            Color.parseColor("#FF7878"),
            Color.parseColor("#59E8AC"),
            Color.parseColor("#4BD1DB"),
            Color.parseColor("#FF4F4F"),
            Color.parseColor("#6962FF"),
            Color.parseColor("#FF4F4F"),
            Color.parseColor("#4BD1DB"),
            Color.parseColor("#59E8AC"),
            Color.parseColor("#FF7878"),
            Color.parseColor("#FCBF5C"),
    };

    /**
     * Length of one pass in milliseconds, so 22000 means 22 seconds from the first colour to the
     * last.
     */
    private static int duration = 22000;

    public static void initColor(int[] colors) {
        bgColors = colors;
    }

    public static void initColor(String[] colors) {
        bgColors = parseColor(colors);
    }

    private static int[] parseColor(String[] colors) {
        int[] newColor = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            newColor[i] = Color.parseColor(colors[i]);
        }
        return newColor;
    }

    public static void setDuration(int d) {
        duration = d;
    }

    public static void init(View view) {
        evaluator = new ArgbEvaluator();
        // ofInt animates the int backgroundColor property, and the ArgbEvaluator set below blends
        // each colour channel instead of plain integers.
        objectAnimator = ObjectAnimator.ofInt(view, "backgroundColor", bgColors);
        objectAnimator.setDuration(duration);
        objectAnimator.setEvaluator(evaluator);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
    }

    public static void start() {
        if (objectAnimator != null) {
            objectAnimator.start();
        }
    }

    public static void setView(View view) {
        if (objectAnimator != null) {
            objectAnimator.setTarget(view);
        }
    }

    public static void stop() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    public static void destory() {
        LogUtil.d(TAG, "------------destory()------------");
        if (objectAnimator != null) {
            objectAnimator.end();
            objectAnimator = null;
            evaluator = null;
        }
    }
}
