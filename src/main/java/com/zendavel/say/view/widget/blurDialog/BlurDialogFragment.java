/*
 * On resume, draws the activity's decor view into a reduced bitmap, blurs it with two box passes,
 * and adds it as a full-size ImageView over the activity's content, beneath the dialog's own
 * window. Dismissal or view destruction removes it. Subclasses tune the scale, radius, dimming and
 * timing log through the protected hooks. blurView is the single handle that keeps each add paired
 * with one removal.
 */
package com.zendavel.say.view.widget.blurDialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendavel.say.utils.LogUtil;

/**
 * A dialog that shows a blurred, optionally dimmed, snapshot of its host screen behind itself
 * while it is up. The snapshot is taken at 1/getDownScaleFactor() of the screen size and blurred
 * with a box blur of getBlurRadius() pixels.
 */
public abstract class BlurDialogFragment extends DialogFragment {

    private static final String TAG = "BlurDialogFragment";

    private ImageView blurView;

    /**
     * Values under 1 are raised to 1 in addBlurView, so the snapshot is never larger than the
     * screen.
     */
    protected float getDownScaleFactor() {
        return 4f;
    }

    /**
     * Radius at full screen size; addBlurView divides it by the scale factor, so 8 at factor 4
     * blurs over 2 pixels of the small bitmap.
     */
    protected int getBlurRadius() {
        return 8;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected boolean isDimmingEnable() {
        return false;
    }

    protected boolean isRenderScriptEnable() {
        return false;
    }

    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The blurred snapshot replaces the window's own dimming.
        if (getDialog() != null) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps a resume after a pause from stacking a second snapshot.
        if (blurView == null) {
            addBlurView();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removal runs on both dismiss and view destruction; the second call finds blurView null
        // and does nothing.
        removeBlurView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeBlurView();
    }

    private void addBlurView() {
        View decor = getActivity().getWindow().getDecorView();
        // Example: a 1080x1920 decor at factor 4 gives a 270x480 bitmap.
        float factor = Math.max(1f, getDownScaleFactor());
        int width = (int) (decor.getWidth() / factor);
        int height = (int) (decor.getHeight() / factor);
        // Before the first layout the decor is 0x0, and only a ViewGroup decor can hold the
        // overlay, so nothing is added; blurView stays null and a later resume tries again.
        if (width <= 0 || height <= 0 || !(decor instanceof ViewGroup)) {
            return;
        }
        long start = System.currentTimeMillis();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes the whole decor draw into the smaller bitmap.
        canvas.scale(1f / factor, 1f / factor);
        decor.draw(canvas);
        blur(bitmap, Math.max(1, (int) (getBlurRadius() / factor)));

        blurView = new ImageView(getActivity());
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setImageBitmap(bitmap);
        if (isDimmingEnable()) {
            // SRC_ATOP darkens the picture's pixels with black at alpha 100 of 255.
            blurView.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
        ((ViewGroup) decor).addView(blurView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isDebugEnable()) {
            LogUtil.d(TAG, "blur " + width + "x" + height + " in " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    private void removeBlurView() {
        if (blurView != null) {
            ViewGroup parent = (ViewGroup) blurView.getParent();
            if (parent != null) {
                parent.removeView(blurView);
            }
            blurView = null;
        }
    }

    /**
     * Box blur in place: one horizontal and one vertical pass, each a running sum over 2r+1 pixels.
     */
    private static void blur(Bitmap bitmap, int r) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, tmp, w, h, r, 1, w);
        boxPass(tmp, pixels, h, w, r, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Blurs each of `lines` lines of `len` pixels; step is the distance between neighbours in a
     * line and lineStep the distance between the starts of two lines.
     */
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // Seeds the sum for i = 0. Indices past either end are clamped, so edge pixels repeat:
            // with r = 2 the first window is p0, p0, p0, p1, p2.
            for (int k = -r; k <= r; k++) {
                int p = in[base + Math.min(Math.max(k, 0), len - 1) * step];
                // The unsigned shift keeps an alpha above 127 from turning negative.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                // Slides the window from i-r..i+r to i+1-r..i+1+r by removing one clamped pixel
                // and adding one.
                int pOut = in[base + Math.max(i - r, 0) * step];
                int pIn = in[base + Math.min(i + r + 1, len - 1) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
