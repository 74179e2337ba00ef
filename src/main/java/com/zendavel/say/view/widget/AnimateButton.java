/*
 * Draws a pill-shaped toggle button straight onto a Canvas, with an outlined unchecked look and a
 * filled checked look. XML attributes set the text, text size, colors and animation duration.
 * onMeasure sizes the view from the text and padding unless the parent fixes the size. check()
 * sets the checked state and runs a ValueAnimator that shrinks a circle drawn over the filled pill
 * from half the width down to zero, redrawing on each frame. unCheck() switches back at once, and
 * both draw paths share one Paint and put its color back when done.
 */
package com.zendavel.say.view.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zendavel.say.R;
import com.zendavel.say.utils.LogUtil;

public class AnimateButton extends View {

    private static final String TAG = "AnimateButton";
    /**
     * Field initializers run after the super constructor call, so getResources() inside dip2px
     * already has a context here.
     */
    private final int DEFAULT_WIDTH = dip2px(100);
    private final int DEFAULT_HEIGHT = dip2px(40);
    private final int STROKE_WIDTH = dip2px(1);

    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private final int DEFAUKT_STATE = 0x0;
    private final int PRESS_STATE = 0x1;
    private final int CHECKED_STATE = 0x2;
    /**
     * onDraw handles only DEFAUKT_STATE and CHECKED_STATE, and the view starts unchecked.
     */
    private int state = DEFAUKT_STATE;
    /**
     * Radius of the cover circle drawn in the checked state; it holds the full width while
     * unchecked and is animated by check().
     */
    private float radius;
    /**
     * Inset on each side of the pill rectangle, so the 1dp outline stays inside the view bounds.
     */
    private final int GAP = dip2px(1);

    private int duration;
    private String text;
    private float textSize;
    /**
     * 按钮点击之前的文字颜色
     */
    private int text_color_pre;
    /**
     * 按钮点击之后的文字颜色
     */
    private int text_color;
    /**
     * 按钮的边框颜色
     */
    private int stroke_color = Color.BLACK;
    /**
     * 按钮点击之后的背景颜色
     */
    private int fill_color;
    /**
     * 按钮点击之前的背景颜色
     */
    private int fill_color_pre;
    private Paint p;
    /**
     * Color of the shrinking circle that drawAfterState paints over the fill and text.
     */
    private int cicle_color = Color.WHITE;

    public AnimateButton(Context context) {
        super(context);
        init(context, null);
    }

    public AnimateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnimateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are read first so textSize is known before the shared Paint gets it; measureWidth
     * and measureHeight measure text with this Paint, so it must be ready before the first measure
     * pass.
     */
    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        radius = width;
        p = new Paint();
        p.setTextSize(textSize);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Values are read by index in R.styleable.AnimateButton, and the second argument of each
        // call is the default when the attribute is absent, such as a 500 ms duration and 14sp
        // text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimateButton);
        duration = ta.getInt(3, 500);
        text = ta.getString(1);
        // A missing text becomes an empty string, so measureText and drawText always get a string.
        if (text == null) {
            text = "";
        }
        textSize = ta.getDimension(0, sp2px(context, 14));
        text_color_pre = ta.getColor(2, Color.BLACK);
        fill_color = ta.getColor(4, Color.BLACK);
        text_color = ta.getColor(5, Color.WHITE);
        fill_color_pre = ta.getColor(6, Color.WHITE);
        stroke_color = ta.getColor(7, Color.BLACK);
        ta.recycle();
    }

    /**
     * Unchecked look: a 1dp outline in stroke_color, then the same rectangle filled with
     * fill_color_pre on top, which hides the inner half of the stroke, then centered text in
     * text_color_pre. A corner radius of height/2 makes the ends semicircles.
     */
    private void drawPreState(Canvas canvas, Paint p) {
        float stroke_width = p.getStrokeWidth();
        int color = p.getColor();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(STROKE_WIDTH);
        p.setColor(stroke_color);
        p.setAntiAlias(true);
        RectF oval3 = new RectF(GAP, GAP, width - GAP * 2, height - GAP * 2);// 设置个新的长方形，扫描测量
        canvas.drawRoundRect(oval3, height / 2, height / 2, p);
        p.setStyle(Paint.Style.FILL);
        p.setColor(fill_color_pre);
        p.setAntiAlias(true);
        RectF oval = new RectF(GAP, GAP, width - GAP * 2, height - GAP * 2);// 设置个新的长方形，扫描测量
        canvas.drawRoundRect(oval, height / 2, height / 2, p);
        // The original stroke width is restored before the text is drawn, so the outline width
        // does not affect the glyphs.
        p.setStrokeWidth(stroke_width);
        p.setColor(text_color_pre);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(textSize);
        int xPos = (canvas.getWidth() / 2);
        // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down to center the glyphs; with height 80, ascent -30 and descent 8, this gives 40 -
        // (-11) = 51.
        int yPos = (int) ((canvas.getHeight() / 2) - ((p.descent() + p.ascent()) / 2));
        canvas.drawText(text, xPos, yPos, p);
        p.setColor(color);
    }

    /**
     * Checked look: the pill filled with fill_color and centered text in text_color, then a
     * cicle_color circle of the current radius at the view center over both, so the fill and text
     * appear from the edges inward as check() shrinks radius.
     */
    private void drawAfterState(Canvas canvas, Paint p) {
        int color = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(fill_color);
        p.setAntiAlias(true);
        RectF oval3 = new RectF(GAP, GAP, width - GAP * 2, height - GAP * 2);// 设置个新的长方形，扫描测量
        canvas.drawRoundRect(oval3, height / 2, height / 2, p);
        p.setColor(text_color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(textSize);
        int xPos = (canvas.getWidth() / 2);
        int yPos = (int) ((canvas.getHeight() / 2) - ((p.descent() + p.ascent()) / 2));
        canvas.drawText(text, xPos, yPos, p);

        p.setColor(cicle_color);
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius, p);
        p.setColor(color);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void check() {
        // The state is set before animating, so onDraw already takes the checked path on the first
        // frame.
        state = CHECKED_STATE;
        ValueAnimator anim = ValueAnimator
                .ofFloat(0, 1).setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(12)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // radius runs from width/2 down to 0, and width/2 is integer division: width 201
                // gives 100, and at fraction 0.25 the radius is 75.
                radius = (width / 2) * (1.f - value);
                invalidate();
            }
        });
        anim.start();
    }

    /**
     * Switches back without animation; the next onDraw takes the unchecked path.
     */
    public void unCheck() {
        state = DEFAUKT_STATE;
        invalidate();
    }

    public boolean isChecked() {
        if(state == CHECKED_STATE) {
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        // A measure pass resets the radius to the full width, except once checked, where check()
        // alone sets it.
        if (!isChecked()) {
            radius = width;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the parent's size; otherwise the width is the measured text width plus
     * horizontal padding, capped by the spec size under AT_MOST. For example, text of 56.7 px with
     * padding 10 + 10 gives 76, AT_MOST 60 yields 60, and UNSPECIFIED keeps 76.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) p.measureText(text) + getPaddingLeft() + getPaddingRight();
            Log.e(TAG, "text = " + p.measureText(text) + ", padleft = " + getPaddingLeft() + ", padright" + getPaddingRight());
            LogUtil.e(TAG, "textSize" + p.getTextSize() + ", my size = " + textSize);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Text height is descent minus ascent rounded up; descent 8 and ascent -30.2 give 39,
            // and vertical padding is added to that.
            result = (int) Math.ceil(p.descent() - p.ascent()) + getPaddingTop()
                    + getPaddingBottom();
            LogUtil.e(TAG, "ascent = " + p.ascent() + ", descent = " +p.descent() + ", padtop = " + getPaddingTop() + ", padbottom" + getPaddingBottom());
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case DEFAUKT_STATE:
                drawPreState(canvas, p);
                break;
            case CHECKED_STATE:
                drawAfterState(canvas, p);
                break;
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTextColorPre() {
        return text_color_pre;
    }

    public void setTextColorPre(int text_color_pre) {
        this.text_color_pre = text_color_pre;
    }

    public int getTextColor() {
        return text_color;
    }

    public void setTextColor(int text_color) {
        this.text_color = text_color;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStrokeColor() {
        return stroke_color;
    }

    public void setStrokeColor(int stroke_color) {
        this.stroke_color = stroke_color;
    }

    public int getFillColor() {
        return fill_color;
    }

    public void setFillColor(int fill_color) {
        this.fill_color = fill_color;
    }

    public int getFillColorPre() {
        return fill_color_pre;
    }


    public void setFillColorPre(int fill_color_pre) {
        this.fill_color_pre = fill_color_pre;
    }

    /**
     * dip转为PX
     */
    public int dip2px(float dipValue) {
        // Multiplies by display density and adds 0.5 before truncating, which rounds to the
        // nearest pixel; at density 1.5, 1dp gives 2 px and 100dp gives 150.
        float fontScale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * fontScale + 0.5f);
    }

    /**
     * sp转换为px
     *
     * @param context 上下文
     * @param spValue sp值
     * @return px值
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale, so 14sp at scaledDensity 3.0 gives 42 px.
        final float fontScale = context.getResources()
                .getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
