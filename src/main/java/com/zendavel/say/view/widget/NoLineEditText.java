/*
 * An EditText that, after its normal drawing, paints a black line along its bottom row from x 0 to
 * width minus 1; the default stroke width of 0 draws it as a hairline.
 */
package com.zendavel.say.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoLineEditText extends EditText{

    private Paint mPaint;
    /**
     * Only the XML inflation constructor exists, so this view is built from layouts.
     */
    public NoLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLACK);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, this.getHeight() -1, this.getWidth() -1,
                this.getHeight() - 1, mPaint);
    }

}
