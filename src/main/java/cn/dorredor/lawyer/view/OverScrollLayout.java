/*
 * A LinearLayout whose content does not scroll but can be dragged past its edges vertically by up
 * to MAX_OVERSCROLL_Y pixels, then springs back. onInterceptTouchEvent takes a gesture once it
 * moves more than 5 px. onTouchEvent then turns moves into overScrollBy calls at a quarter of the
 * finger distance. On release the OverScroller springs back to 0, and computeScroll advances that
 * animation each frame, feeding positions through overScrollBy into onOverScrolled, which applies
 * them with scrollTo. lastTouch and activePointerId are shared by both touch handlers.
 */
package cn.dorredor.lawyer.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 即拉即回的ScrollView
 */
public class OverScrollLayout extends LinearLayout {

    protected static final int INVALID_POINTER = -1;
    /**
     * Passed as maxOverScrollY with a scroll range of 0, so scrollY is held within -250..250.
     */
    public static final int MAX_OVERSCROLL_Y = 250; // maximum amount a view may be over scrolled in the y direction

    private OverScroller scroller;

    private int activePointerId = INVALID_POINTER; // the first pointer that is down while scrolling the scroller
    private PointF lastTouch = new PointF(); // last touch position while scrolling
    private float downX; // the x-position on first down
    private float downY; // the y-position on first down

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context, attrs);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context, attrs);
    }

    protected void initScroller(Context context, AttributeSet attrs) {
        scroller = new OverScroller(getContext());
        // The default scroll range equals the height, so the content cannot scroll; ALWAYS keeps
        // overscroll enabled anyway, where IF_CONTENT_SCROLLS would reduce it to 0.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    /**
     * Scrollbar extent and offset follow the view size and the current scroll, which
     * awakenScrollBars in onOverScrolled draws from.
     */
    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the redraw loop
        // below.
        if (scroller != null && scroller.computeScrollOffset()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                // Range 0 on both axes and isTouchEvent false; the new position arrives in
                // onOverScrolled.
                overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, 0, 0, MAX_OVERSCROLL_Y, false);
            }
            // Asks for another frame so computeScroll runs again until the scroller finishes.
            postInvalidate();
        }
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {//中断Scroller光滑滚动
                    scroller.abortAnimation();
                }
                final float x = ev.getX();
                final float y = ev.getY();
                downX = x;
                downY = y;
                lastTouch.set(x, y);
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = downX - x;
                final float dy = downY - y;
                // Moving more than 5 px from the down point in any direction takes the gesture
                // from the children; smaller moves leave taps to them. E.g. down at y 100 then y
                // 106 gives dy -6 and intercepts.
                if (dx < -5 || dx > 5 || dy < -5 || dy > 5) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // During an animation, a step that hits the limit restarts a spring back toward 0 from the
        // clamped position.
        if (!scroller.isFinished()) {
            super.scrollTo(scrollX, scrollY);
            if (clampedX || clampedY) {
                scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, 0);
            }
        } else {
            super.scrollTo(scrollX, scrollY);
        }
        awakenScrollBars();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {//中断Scroller光滑滚动
                    scroller.abortAnimation();
                }
                final float x = event.getX();
                final float y = event.getY();
                lastTouch.set(x, y);
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only the first pointer drives the drag; if it is not in this event, the move is
                // ignored.
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex >= 0) {
                    final float x = event.getX(activePointerIndex);
                    final float y = event.getY(activePointerIndex);

                    // The float difference is truncated and then divided by 4. E.g. lastTouch.y
                    // 110 and y 100 give 10 / 4 = 2, so scrollY grows by 2, and the line below
                    // sets lastTouch.y to 102.
                    final int deltaY = (int) (lastTouch.y - y) / 4;
                    // The horizontal delta is passed, but range and maxOverScrollX are both 0, so
                    // scrollX stays 0.
                    overScrollBy((int) (lastTouch.x - x), deltaY,
                            getScrollX(), getScrollY(), 0, 0, 0, MAX_OVERSCROLL_Y, true);
                    // Each move applies the distance since the previous event; any vertical
                    // remainder left by the division carries over to the next move.
                    lastTouch.set(x, lastTouch.y - deltaY * 4);
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // springBack returns true only when the scroll lies outside 0..0 and an animation
                // has started; invalidate then drives computeScroll.
                if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, 0)) {
                    invalidate();
                }
                activePointerId = INVALID_POINTER;
                break;
            }
        }
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

}
