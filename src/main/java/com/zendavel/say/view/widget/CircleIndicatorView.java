/*
 * A row of four ImageViews inflated from a layout, used as an indicator in which one dot shows the
 * selected image and the others the plain one.
 */
package com.zendavel.say.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendavel.say.R;

public class CircleIndicatorView extends LinearLayout {

    private ImageView iv01;
    private ImageView iv02;
    private ImageView iv03;
    private ImageView iv04;

    public CircleIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // findViewById on the returned view finds them.
        View view = inflate(context, R.layout.layout_circle_indicator, this);
        iv01 = (ImageView) view.findViewById(R.id.iv_01);
        iv02 = (ImageView) view.findViewById(R.id.iv_02);
        iv03 = (ImageView) view.findViewById(R.id.iv_03);
        iv04 = (ImageView) view.findViewById(R.id.iv_04);
    }

    /**
     * 设置当前 circleindicator
     *
     * @param i 0-3
     */
    public void navigatorToIndicator(int i) {
        // Each dot compares its own index with i, so 0 to 3 selects exactly one dot and any other
        // value leaves all four unselected.
        iv01.setImageResource(i == 0 ? R.mipmap.ic_indicator_circle_selected : R.mipmap.ic_indicator_circle);
        iv02.setImageResource(1 == i ? R.mipmap.ic_indicator_circle_selected : R.mipmap.ic_indicator_circle);
        iv03.setImageResource(2 == i ? R.mipmap.ic_indicator_circle_selected : R.mipmap.ic_indicator_circle);
        iv04.setImageResource(3 == i ? R.mipmap.ic_indicator_circle_selected : R.mipmap.ic_indicator_circle);
    }
}
