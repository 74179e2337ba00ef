/*
 * Draws a round record button and runs its recording timeline. A click in the before-record state
 * starts a one-second timer and a 15-second ValueAnimator whose progress becomes angle and is
 * drawn as a sweeping arc. A second click either cancels the recording, if the timer has not
 * fired, or completes it, and each outcome is reported to a RecordListener. onMeasure derives
 * radius and smallRadius from the measured size, and the three draw methods read them, so drawing
 * relies on a prior measure pass. isDoComplete and isOneSecondTimeOut together decide whether the
 * animator's end reports recordEnd, and onResume resets state and isDoComplete.
 */
package com.zendavel.say.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zendavel.say.R;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.RxUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecordButton extends View implements View.OnClickListener{
    private static final String TAG = "CircleView";

    /**
     * Field initializers run after the View super constructor returns, so dip2px can already read
     * resources here; at density 2 these are 120, 16 and 4 px.
     */
    private final int DEFAULT_RADIUS = dip2px(60); // 默认半径
    private final int DEFAULT_STROKEWIDTH = dip2px(8); // 默认宽度
    private final int DEFAULT_PADDING = dip2px(2); // 默认padding

    /**
     * Values of state; styled attribute 1 may set any int, and any other value makes onDraw draw
     * nothing and onClick do nothing.
     */
    private final int STATE_BEFORE_RECORD = 0; // 录视屏前状态(初始状态)
    private final int STATE_RECORDING = 1; // 正在录视屏时的状态
    private final int STATE_AFTER_RECORD = 2; // 录制成功后的状态(预览状态)

    /**
     * onMeasure overwrites this with half the smaller measured side minus DEFAULT_PADDING, but
     * measureWidth and measureHeight read it before that assignment, so a wrap-content measure
     * uses the previous pass's radius, or this 60dp default on the first pass.
     */
    private int radius = DEFAULT_RADIUS; // 半径
    private int strokeWidth = DEFAULT_STROKEWIDTH; // 圆环宽度

    private Context mContext;
    private Paint p;
    private int state; // 记录状态

    private float angle; // 弧

    private ValueAnimator va;

    /**
     * Centre line of the progress ring: radius minus half the stroke, so the stroke's outer edge
     * meets radius; radius 96 and strokeWidth 16 give 88.
     */
    private int smallRadius; // 内发光的圆半径
    
    /**
     * Set by the timer's callback, which is observed on an io scheduler thread, and read by
     * onClick and onAnimationEnd.
     */
    private boolean isOneSecondTimeOut=false;//是否已超过一秒。
    private Subscription timer;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Attribute 0 gives the ring width (default 8dp) and attribute 1 the initial state; the view
     * registers itself as its own click listener, so an outside setOnClickListener would replace
     * onClick's recording logic.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RecordButton);
        strokeWidth = (int) typedArray.getDimension(0,
                DEFAULT_STROKEWIDTH);
        state = typedArray.getInt(1, STATE_BEFORE_RECORD);
        typedArray.recycle();
        mContext = context;
        p = new Paint();
        p.setAntiAlias(true);

        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = measureWidth(widthMeasureSpec); // 测量后的宽度
        int height = measureHeight(heightMeasureSpec); // 测量后的高度
        setMeasuredDimension(width, height); // 保存测量宽度和测量高度
        radius = width < height ? width / 2 - DEFAULT_PADDING : height / 2 - DEFAULT_PADDING;
        smallRadius = radius - strokeWidth / 2;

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
            // Wrap-content width is the diameter plus view padding plus DEFAULT_PADDING on both
            // sides; with the 60dp default at density 2 and no padding that is 240 + 8 = 248 px,
            // then capped by size under AT_MOST.
            width = radius * 2 + getPaddingLeft() + getPaddingRight() + DEFAULT_PADDING * 2; // 自己估算出来的宽度
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, size);
            }
        }
        Log.d(TAG, "------radius-------" + radius + "-------width----------" + width);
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
            height = radius * 2 + getPaddingTop() + getPaddingBottom() + DEFAULT_PADDING * 2;// 自己估算出来的高度
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, size);
            }
        }
        Log.d(TAG, "------radius-------" + radius + "-------height----------" + height);
        return height;
    }

    public void start() {
        // Each call builds a new animator with fresh listeners, which pause, resume, cancel and
        // end then act on; the fraction maps linearly to angle, so 7.5 s into the 15 s run the arc
        // spans 180 degrees.
        va = ValueAnimator.ofFloat(0, 1); // 进度从0到1，对应0到360度
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                angle = fraction * 360; // 获取当前进度
                invalidate();
            }
        });
        va.setInterpolator(new LinearInterpolator()); // 设置插值器，匀速
        va.setDuration(15000); // 设置动画时间
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (listener != null) {
                    listener.recordStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onAnimationEnd also fires after cancel(). isDoComplete keeps a click-completed
                // recording, and isOneSecondTimeOut a cancelled one, from also reporting recordEnd.
                if (listener != null && !isDoComplete && isOneSecondTimeOut) {
                    listener.recordEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        va.start(); // 开始启动动画
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void pause() {
        va.pause(); // 暂停动画,API>=19;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void resume() {
        va.resume(); // 恢复动画,API>=19
    }

    /**
     * ValueAnimator.cancel also delivers onAnimationEnd, which is why the end listener checks
     * isDoComplete and isOneSecondTimeOut.
     */
    public void cancel() {
        va.cancel(); // 取消动画
    }

    public void end() {
        va.end(); // 结束动画
    }

    /**
     * 重绘界面
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case STATE_BEFORE_RECORD: // 录视屏前绘制
                drawBeforeRecord(canvas, p);
                break;
            case STATE_RECORDING: // 录视屏时绘制
                drawRecording(canvas, p);
                break;
            case STATE_AFTER_RECORD: // 录视屏后绘制
                drawAfterRecord(canvas, p);
                break;
        }


    }

    /**
     * 录视屏绘制
     *
     * @param canvas
     * @param p
     */
    private void drawRecording(Canvas canvas, Paint p) {
        // The paint is shared by all draw methods and only its color is saved and restored, so
        // each method sets style and stroke width itself.
        int color = p.getColor();
        p.setColor(Color.WHITE); // 设置画笔颜色为白色
        p.setStrokeWidth(strokeWidth); // 设置画笔宽度
        Log.d("------", "========dip2px(24)=========" + dip2px(24));
        p.setStyle(Paint.Style.STROKE); // 设置为描边

        /**
         * 绘制内部圆形的两个状态
         */
        // 一个背景颜色变浅的圆形
        p.setAlpha(50);// Alpha Transparency 0～255
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, smallRadius, p);

        // 一个旋转360度的白色弧形
        p.setColor(Color.WHITE);
        p.setAlpha(255);// Alpha Transparency 0～255
        RectF rectF = new RectF(getWidth() / 2 - smallRadius, getHeight() / 2 - smallRadius, getWidth() / 2
                + smallRadius, getHeight() / 2 + smallRadius);
        // Starts at 270 degrees, the top of the circle in Android's clockwise angles, and sweeps
        // clockwise by angle over the faint track drawn above.
        canvas.drawArc(rectF, 270, angle, false, p);

        // Filled red square whose half-side is 30% of radius: radius 96 gives 28, so 56 px across.
        int rect = radius * 3 / 10;
        p.setColor(Color.RED);
        p.setStrokeWidth(0);
        p.setStyle(Paint.Style.FILL);
        canvas.drawRect(getWidth() / 2 - rect, getHeight() / 2 - rect, getWidth() / 2
                + rect, getHeight() / 2 + rect, p);
        p.setColor(color); // 恢复画笔颜色
    }

    /**
     * 录视屏前绘制
     *
     * @param p
     */

    private void drawBeforeRecord(Canvas canvas, Paint p) {
        int color = p.getColor();
        p.setColor(Color.WHITE); // 设置画笔颜色为白色
        p.setStyle(Paint.Style.FILL); // 设置为填充
        p.setStrokeWidth(0);
        p.setAlpha(50);// Alpha Transparency 0～255
        // A faint disk of full radius, then an opaque disk strokeWidth smaller on top, leaving a
        // translucent ring strokeWidth wide; radius 96 and strokeWidth 16 give an inner disk of
        // 80.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, p);

        p.setColor(mContext.getResources().getColor(R.color.record_video_btn_bg));
        p.setAlpha(255);// Alpha Transparency 0～255
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - strokeWidth, p);
        p.setColor(color); // 恢复画笔颜色
    }

    /**
     * 录视屏后绘制
     *
     * @param p
     */
    private void drawAfterRecord(Canvas canvas, Paint p) {
        int color = p.getColor();
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_after_record);
        // 设置想要的大小
        int newWidth = radius * 2 + DEFAULT_PADDING;
        // Both sides are set to radius * 2 + DEFAULT_PADDING whatever the bitmap's aspect ratio;
        // radius 96 at density 2 gives 196, and in a 200 px wide view x = 100 - 98 = 2.
        int newHeight = radius * 2 + DEFAULT_PADDING;
        // 缩放到想要的大小
        Bitmap nbm = zoomImg(bm, newWidth, newHeight);
        int x = getWidth() / 2 - nbm.getWidth() / 2;
        int y = getHeight() / 2 - nbm.getHeight() / 2;
        canvas.drawBitmap(nbm, x, y, p);
        p.setColor(color); //恢复画笔颜色
    }

    /**
     * 对bitmap缩放
     *
     * @param bm
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Scale is target over source per axis, applied as one filtered matrix; a 120 x 80 source
        // scaled to 196 x 196 gets 1.633 by 2.45, so its proportions are not kept.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * 设置状态为录视屏前状态
     */
    public void setStateBeforeRecord() {
        state = STATE_BEFORE_RECORD;
        invalidate();
    }

    /**
     * 设置状态为录视屏状态
     */
    public void setStateRecording() {
        state = STATE_RECORDING;
        invalidate();
    }

    /**
     * 设置状态为录视屏后状态
     */

    public void setStateAfterRecord() {
        state = STATE_AFTER_RECORD;
        invalidate();
    }

    /**
     * 获取状态描述
     *
     * @return
     */
    public String getStateText() {
        return isStateBeforeRecord() ? "state before record" : isStateRecording() ? "state recording" : isStateAfterRecord() ? "state after record" : "invaild state";
    }

    /**
     * 判断当前状态是否是录视屏前状态
     *
     * @return
     */
    public boolean isStateBeforeRecord() {
        return state == STATE_BEFORE_RECORD;
    }

    /**
     * 判断当前状态是否是正在录视屏状态
     *
     * @return
     */
    public boolean isStateRecording() {
        return state == STATE_RECORDING;
    }

    /**
     * 判断当前状态是否是录视屏后状态
     *
     * @return
     */
    public boolean isStateAfterRecord() {
        return state == STATE_AFTER_RECORD;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 60dp at density 2.625 is
        // 157.5, giving 158.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 录制的回调
     */
    public interface RecordListener {
        /**
         * 录制开始
         */
        void recordStart();
        /**
         * 录制结束
         */
        void recordEnd();
        /**
         * 录制完成
         */
        void recordComplete();
        /**
         * 录制取消
         */
        void recordCancel();
    }

    private RecordListener listener;

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }
    private void timeStart(){
        // Sets the flag one second after recording starts. onClick reads it to choose between
        // cancel and complete. An earlier recording's timer is dropped first.
        isOneSecondTimeOut=false;
        if (timer != null) timer.unsubscribe();
        timer = RxUtil.delay(1000)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        isOneSecondTimeOut=true;
                    }
                });
    }
    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (isStateBeforeRecord()) {
            LogUtil.d("----------- 开始 -------------");
            // The flag is cleared before the animator starts, so a click within this recording's
            // first second sees false even if the previous recording ran past a second.
            timeStart();
            start();
            setStateRecording();
        } else if (isStateRecording()){
            // Under one second: cancel's end callback skips recordEnd because the flag is still
            // false, the button returns to its idle look, and only recordCancel is reported.
            if (!isOneSecondTimeOut){
                LogUtil.d("----------- 一秒以内暂时录制 -------------");
                cancel();
                setStateBeforeRecord();
                if (listener!=null){
                    listener.recordCancel();
                }
            }else {
                // Set before cancel() so the end callback it delivers skips recordEnd; state stays
                // at recording, so the square and the arc at its last angle remain drawn until
                // onResume.
                isDoComplete=true;
                cancel();
                if (listener!=null){
                    listener.recordComplete();
                }
                LogUtil.d("----------- 暂停录制 -------------");
            }
        } else if (isStateAfterRecord()){

        }
    }

    /**
     * Set when a click completes a recording and cleared only by onResume; while set, the
     * animator's end never reports recordEnd.
     */
    private boolean isDoComplete;
    /**
     * Restores the idle look and clears isDoComplete, so the next click starts a fresh recording
     * whose natural 15 s end can report recordEnd again.
     */
    public void onResume() {
        isDoComplete = false;
        setStateBeforeRecord();
    }
}
