/*
 * Lets a list row slide left to reveal its second child as a menu. A ViewDragHelper receives the
 * touches unless isHidden is set. Its callback clamps each drag, moves the other child by the same
 * dx, and on release settles the content at 0 (closed) or -dragDistance (open). smoothSlideViewTo
 * starts that slide and computeScroll advances it each frame. The two children are fetched after
 * inflation, and dragDistance is read from the menu's measured width.
 */
package com.zendavel.say.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zendavel.say.R;
import com.zendavel.say.utils.LogUtil;

/**
 * ListView Item侧滑菜单
 */
public class SwipeLayout extends LinearLayout {

    /**
     * Fling speed in pixels per second beyond which a release opens or closes by direction alone,
     * however far the row was dragged.
     */
    private final double AUTO_OPEN_SPEED_LIMIT = 800.0;
    private ViewDragHelper viewDragHelper;
    private int dragDistance; //最大滑动距离
    private int dragPosition; //当前位置
    /**
     * Only the dx of the latest move step, not the total; its sign tells onViewReleased which way
     * the finger was last going.
     */
    private int draggedX; //滑动距离

    private View actionView;
    private View contentView;
    private boolean isHidden = false;

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public SwipeLayout(Context context){
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    //初始化
    private void initView(final Context context, AttributeSet attributeSet) {
        viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());

        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.SwipeLayout);
        // Reads the first attribute of the SwipeLayout styleable by index; the array is recycled
        // at once because TypedArray instances are pooled.
        isHidden = ta.getBoolean(0, false);
        ta.recycle();
    }

    //子View加载完成
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //SwipeLayout的子View必须有2个，第一个为内容View(如Item)，第二个为菜单View
        contentView = getChildAt(0);
        // Both lookups assume the XML order content then menu; with fewer than two children
        // actionView is null and the next line throws.
        actionView = getChildAt(1);
        actionView.setVisibility(GONE);
    }

    //获取测算结果
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after super has measured the children so the menu width is known, and again on
        // every pass, so a resized menu changes the reveal distance.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //这里只测算出了各个View的宽高
        //View的坐标点的设置需要将view加载完以后使用smoothSlideViewTo(child, finalLeft, finalTop)或offsetLeftAndRight(dx)等方法
        dragDistance = actionView.getMeasuredWidth();
    }

   //处理用户的触摸
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // shouldInterceptTouchEvent is evaluated before the isHidden check, so the helper sees
        // every event, including the DOWN it needs to start tracking; only the decision to take
        // the gesture depends on isHidden.
        return viewDragHelper.shouldInterceptTouchEvent(ev) && !isHidden
                ? true : super.onInterceptTouchEvent(ev);
    }

    //处理用户的触摸
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isHidden) {
            viewDragHelper.processTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    //ViewDragHelper的回调
    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView || child == actionView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // 当所拖动的view位置发生改变时，将自己的位置和移动距离记录下来
            // 并且因为设置菜单操作不频繁，所以可以在这里执行VISIBLE操作
            dragPosition = changedView == contentView ? left : contentView.getLeft() + dx;
            // For the menu child, left is the menu's own position, so the content's left is its
            // current left plus dx, since the content has not moved yet in this step.
            draggedX = dx;

            LogUtil.d("======left=====" + left + "======top=====" + top);
            LogUtil.d("=====dx======" + dx +"======dy=====" + dy);

            //拖动其中一个子View时，同步移动另一个子View
            if (changedView == contentView) {
                // Moving the other child by the same dx keeps the menu attached to the content's
                // right edge; the helper also calls this while settling, so animated slides carry
                // the menu along.
                actionView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }

            if (actionView.getVisibility() == GONE) {
                actionView.setVisibility(VISIBLE);
            }

            invalidate();
        }

        //返回所拖动view的实际位置，这里的left由拖动手势封装而来
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int newLeft;

            //当拖动类型为“内容View“时
            if (child == contentView) {
                //设置可左移的最大范围
                final int leftBound = getPaddingLeft();
                // E.g. with padding 0 and dragDistance 200, a requested left of -250 is clamped to
                // -200 and one of 30 to 0.
                final int minLeftBound = -leftBound - dragDistance;

                //得出所允许到达的最大左移位置
                newLeft = Math.min(Math.max(minLeftBound, left), 0);

            } else { //当拖动类型为“菜单View“时
                // The menu's left stays between its fully open spot (content width minus
                // dragDistance past the left padding) and just beyond the content plus both
                // paddings.
                final int minLeftBound = getPaddingLeft() + contentView.getMeasuredWidth() - dragDistance;
                final int maxLeftBound = getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();

                //这样所得的newLeft必须在右移的范围内
                newLeft = Math.min(Math.max(left, minLeftBound), maxLeftBound);
            }

            return newLeft;
        }

        //水平拖动范围
        @Override
        public int getViewHorizontalDragRange(View child) {
            return dragDistance;
        }

        //当手势触摸事件完毕后的处理操作
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            boolean isActionOpen = false;

            //手移动的速度大于指定的速度，进行处理
            if (xvel > AUTO_OPEN_SPEED_LIMIT) {
                isActionOpen = false;
            } else if (xvel < -AUTO_OPEN_SPEED_LIMIT) {
                isActionOpen = true;
            } else if ((draggedX <=0 && dragPosition <= -dragDistance / 10)){ //移动距离大于指定的距离，进行处理
                LogUtil.d("---------draggedX--------= " + draggedX + "--------dragDistance---open------= " + (-dragDistance / 10));
                isActionOpen = true;
            } else if (draggedX > 0 && dragPosition > -dragDistance / 10 * 9) {
                LogUtil.d("---------draggedX--------= " + draggedX + "--------dragDistance---close------= " + (-dragDistance / 10 * 9));
                isActionOpen = false;
            }

            final int finalLeft = isActionOpen ? -dragDistance : 0;

            //让该View在拖拽后移动到指定位置
            viewDragHelper.smoothSlideViewTo(contentView, finalLeft, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        //平滑滑动尚未结束时继续刷新
        if(viewDragHelper.continueSettling(true)) {
            // continueSettling(true) moves the view one step and returns true while the slide is
            // unfinished; without this loop smoothSlideViewTo would never move anything.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    //将内容View平滑滑动到菜单打开的位置
    public void onClickComplete() {
        // Opens the menu through the same settle path as a release, so computeScroll completes the
        // animation.
        viewDragHelper.smoothSlideViewTo(this.contentView, -dragDistance, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }
}
