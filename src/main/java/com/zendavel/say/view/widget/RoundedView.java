/*
 * Draws a rounded rectangle with a border, a background fill and one line of centred text, all
 * styled from XML attributes. initAttrs fills the fields and the paint's text size, onMeasure
 * sizes the view from that text and the padding and stores the result in width and height, and
 * onDraw uses those stored sizes rather than getWidth(). The constructor that takes only a context
 * reads no attributes, so radius, text size and the three colors stay 0 and text stays empty.
 */
package com.zendavel.say.view.widget;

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

import com.zendavel.say.R;
import com.zendavel.say.utils.DisplayUtil;

public class RoundedView extends View{
    private static final String TAG = "RoundedView";
    
    private final float RADIUS = DisplayUtil.dip2px(4); // 默认半径
    private final int DEFAULT_HEIGHT = DisplayUtil.dip2px(30); // 默认高
    private final int DEFAULT_WIDTH = DisplayUtil.dip2px(30); // 默认宽度
    private final int STROKE_WIDTH = DisplayUtil.dip2px(1); // 描边宽度
    private final int GAP = DisplayUtil.dip2px(1); // 边框与视图边缘的间隙
    
    private final int DEFAULT_LEFT = DisplayUtil.dip2px(8);
    private final int DEFAULT_RIGHT = DisplayUtil.dip2px(8);
    private final int DEFAULT_TOP = DisplayUtil.dip2px(4);
    private final int DEFAULT_BOTTOM = DisplayUtil.dip2px(4);
    
    private Paint paint;

    /**
     *  属性
     */
    private float radius; // 四角弧度
    private int strokeColor; // 边框颜色
    private int bgColor; // 背景颜色
    private int textColor; // 文字颜色
    private float textSize; // 文字字体大小
    private String text; // 文字内容
    /**
     * Start at 30dp each and are overwritten by every onMeasure; onDraw sizes the shape from
     * whatever the last measure pass stored.
     */
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;

    public RoundedView(Context context) {
        super(context);
        initPaint();
    }
    
    public RoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initAttrs(context, attrs);
    }

    public RoundedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
        initAttrs(context, attrs);
    }

    /**
     * Runs before initAttrs, so textSize is still 0 here. initAttrs then gives paint the attribute
     * size for measuring, and onDraw applies it again.
     */
    private void initPaint(){
        paint = new Paint();
        paint.setTextSize(textSize);
        text = "";
    }

    /**
     * 初始化自定义属性
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs){
        // Attribute indexes: 0 text size (default 14sp), 1 text color (black), 2 text, 3
        // background (white), 4 border color (black), 5 corner radius (4dp); a missing text
        // becomes empty, so measureText and drawText are never given null.
        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.RoundedView);
        text = ta.getString(2);
        if (text == null) {
            text = "";
        }
        textSize = ta.getDimension(0,
                DisplayUtil.sp2px(14));
        paint.setTextSize(textSize);
        textColor = ta.getColor(1, Color.BLACK);
        bgColor = ta.getColor(3, Color.WHITE);
        strokeColor = ta.getColor(4, Color.BLACK);
        radius = ta.getDimension(5, RADIUS);
        
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureWidth(widthMeasureSpec); // 测量后的宽度
        height = measureHeight(heightMeasureSpec); // 测量后的高度
        // Only when width and height differ: adds 8dp on each side horizontally and 4dp top and
        // bottom, within what the parent allows (none to an exact size). At density 2 that is +32
        // and +16 px.
        if (width != height){
            width = resolveSize(width+DEFAULT_LEFT+DEFAULT_RIGHT, widthMeasureSpec);
            height = resolveSize(height+ DEFAULT_TOP+DEFAULT_BOTTOM, heightMeasureSpec);
        }
        Log.d(TAG, "myWidth = "+width+", myHeight = "+height);

        setMeasuredDimension(width, height);
    }

    /**
     * 测量宽度
     *
     * @param measureSpec
     * @return
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec); // 获取测量模式
        int size = MeasureSpec.getSize(measureSpec); // 获取测量宽度

        int width = size;
        if (mode == MeasureSpec.EXACTLY) {
            width = size;
        } else {
            // Wrap-content width is the text's advance width plus horizontal padding; empty text
            // with no padding gives 0, and the width then equals the height only by chance.
            width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();// 自己估算出来的宽度
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, size);
            }
        }
        Log.d(TAG, "width = " + width + ", padLeft = " + getPaddingLeft() + ", padRight = " + getPaddingRight()+
                ", DEFAULT_LEFT = "+DEFAULT_LEFT+", DEFAULT_RIGHT = "+DEFAULT_RIGHT+", DEFAULT_TOP = "+DEFAULT_TOP+", DEFAULT_BOTTOM = "+DEFAULT_BOTTOM);
        return width;
    }

    /**
     * 测量高度
     *
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int height = size;
        if (mode == MeasureSpec.EXACTLY) {
            height = size;
        } else {
            // Line height is descent minus ascent, rounded up; ascent is negative, so ascent -28
            // and descent 8 give 36 plus vertical padding.
            height = (int) Math.ceil(paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();// 自己估算出来的高度
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, size);
            }
        }
        Log.d(TAG, "height = " + height + ", padTop = " + getPaddingTop() + ", padBtm = " + getPaddingBottom()+
                ", DEFAULT_LEFT = "+DEFAULT_LEFT+", DEFAULT_RIGHT = "+DEFAULT_RIGHT+", DEFAULT_TOP = "+DEFAULT_TOP+", DEFAULT_BOTTOM = "+DEFAULT_BOTTOM);
        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int color = paint.getColor();// 存储当前颜色

        /**
         * 绘制边框
         */
        paint.setStyle(Paint.Style.STROKE);
        // The border is drawn first and the fill over the same rect; a stroke is centred on the
        // rect edge, so the fill covers its inner half and only the outer half of the 1dp border
        // stays visible.
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        RectF oval3 = new RectF(GAP, GAP, width-GAP*2,
                height-GAP*2);     
        canvas.drawRoundRect(oval3, radius, radius, paint);
        
        /**
         * 填充背景
         */
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        RectF oval = new RectF(GAP, GAP, width-GAP*2,
                height-GAP*2);

        canvas.drawRoundRect(oval, radius, radius, paint);

        /**
         * 添加文字
         */
        paint.setColor(textColor);
        // Centre alignment makes xPos the middle of the text rather than its left edge.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        int xPos = (canvas.getWidth() / 2);
        // The baseline is shifted so the ascent-to-descent box is centred vertically: ascent -28
        // and descent 8 put it at height / 2 + 10.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint
                .ascent()) / 2)) ;
        canvas.drawText(text, xPos, yPos, paint);

        paint.setColor(color); // 恢复之前的颜色
    }
}
