/*
 * A ViewPager that sizes itself to the page at the current item index and whose swiping can be
 * switched off. onMeasure measures that child with an unbounded height and then forces the pager
 * to exactly that height. updateHeight later pushes the last measured height into the layout
 * params. The scrollable flag gates both touch methods.
 */
package cn.dorredor.lawyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    /**
     * Height in pixels from the latest onMeasure pass; stays 0 until a child has been measured.
     */
    private int childHeight = 0;
    private int pendingPosition; // 需要更新高度的页面位置
    private boolean scrollable = true;

    public boolean isScrollable() {
        return scrollable;
    }

    public void updateHeight(int index) {
        pendingPosition = index;
        // The height applied is the one from the last measure pass, not a fresh measure of the
        // child at index, and nothing happens unless a child exists at that index.
        if (getChildCount() > index) {
            // The cast requires the parent to give LinearLayout params; params of another type
            // would throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, childHeight);
            } else {
                layoutParams.height = childHeight;
            }
            this.setLayoutParams(layoutParams);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the child whose index equals the current item; with no child there, the default
        // ViewPager measuring runs unchanged.
        View child = getChildAt(getCurrentItem());
        if (child != null) {
            // UNSPECIFIED lets the child report its full content height, e.g. 900 px even when the
            // pager was offered only 600 px.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            childHeight = child.getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off the pager never intercepts, so its children still receive every
        // touch.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!scrollable){
            // Consumes the event without passing it to ViewPager, so a drag cannot change the
            // page.
            return true;
        }else
            return super.onTouchEvent(ev);
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
