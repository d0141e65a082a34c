/*
 * Scroll view that lets its first child be dragged past the top or bottom edge with growing
 * resistance, then springs it back on release. onFinishInflate keeps the first child.
 * dispatchTouchEvent records the child's bounds on touch down and shifts it by a scaled share of
 * each move while the view cannot scroll further that way. On release it restores the bounds and
 * runs a short damped animation. Every event is still passed on to the normal scroll handling.
 */
package cn.dorredor.lawyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 阻尼效果ScrollView
 */

public class DampScrollView extends ScrollView {

    /**
     * 控件容器
     */
    private View contentView;
    /**
     * 记录控件容器的原始位置
     */
    private Rect originalRect;
    /**
     * 按下事件的坐标
     */
    private int lastY = 0;
    private int downY = 0;
    private int currentY = 0;
    private int deltaY = 0;
    /**
     * 累计位移
     */
    private float totalOffset;

    public DampScrollView(Context context) {
        super(context);
        originalRect = new Rect();
    }

    public DampScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalRect = new Rect();
    }

    public DampScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        originalRect = new Rect();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a child, which is taken only in onFinishInflate, no drag effect is applied.
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = (int) ev.getY();
                // The child's bounds at touch down are the position it returns to; an empty rect
                // afterwards means no gesture is in progress.
                originalRect.set(contentView.getLeft(), contentView.getTop(),
                        contentView.getRight(), contentView.getBottom());
                totalOffset = 0.0f;
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) ev.getY();
                deltaY = currentY - lastY;
                lastY = currentY;
                // 当头部或尾部已经到顶（底）但继续向下（上）时
                if ((!canScrollVertically(-1) &&
                        (currentY - downY > 0)) ||
                        (!canScrollVertically(1) &&
                                (currentY - downY < 0))) {
                    float dragDistance = currentY - downY; // 拖拽距离
                    float maxDragDistance = getHeight(); // 允许拖拽的最大距离 控件高度
                    if (dragDistance < 0) {
                        dragDistance *= -1;
                    }
                    // Each move step is scaled by 0.25 + 0.25 * offset. With a height of 1000 and
                    // the finger 200 px below the down point at the top, PullMultiple is 800 /
                    // 1000 = 0.8 and the factor 0.45, so a 10 px step moves the child 4.5 px. The
                    // same drag upward at the bottom gives offset 0.2 and factor 0.3. Past the
                    // full height PullMultiple is 0, and a zero height uses 0.5.
                    float PullMultiple;
                    if (maxDragDistance != 0) {
                        PullMultiple = (dragDistance > maxDragDistance) ? 0 : ((maxDragDistance - dragDistance) / maxDragDistance);
                    } else {
                        PullMultiple = 0.5f;
                    }
                    // 按拖拽比例设置layout移动比例
                    float offset = 0.0f;
                    if (currentY - downY < 0) { // 尾部
                        offset = 1.0f - PullMultiple;
                    } else { // 头部
                        offset = PullMultiple;
                    }
                    // The offset builds up from per-move deltas, not from the total drag, so only
                    // moves made while past the edge shift the child.
                    totalOffset += (float) deltaY * (0.25f + 0.25f * offset);
                    contentView.layout(originalRect.left,
                            (int) (originalRect.top + totalOffset),
                            originalRect.right,
                            (int) (originalRect.bottom + totalOffset));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The animation is set before the bounds are restored; the fields are then cleared
                // for the next gesture.
                if (!originalRect.isEmpty()) {
                    animateReset();
                    contentView.layout(originalRect.left, originalRect.top,
                            originalRect.right, originalRect.bottom);
                }
                downY = 0;
                currentY = 0;
                originalRect.setEmpty();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 控件回弹初始位置
     */
    private void animateReset() {
        // A 600 ms translate with the damping interpolator; fillAfter keeps its final transform
        // applied after it ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                contentView.getTop(), originalRect.top);
        animation.setDuration(600);
        animation.setFillAfter(true);
        animation.setInterpolator(new DampInterpolator());
        contentView.setAnimation(animation);
    }

    /**
     * 阻尼插值器
     */
    public class DampInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Computes 1 - (1 - t)^5, which moves fast at first and slowly near the end; at t =
            // 0.5 it returns 1 - 1/32 = 0.96875.
            input = 1.0f - input;
            return 1.0f - input * input * input * input * input;
        }
    }
}
