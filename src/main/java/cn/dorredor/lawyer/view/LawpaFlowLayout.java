/*
 * Lays children out left to right and starts a new row when the next child, margins included,
 * would pass the width inside the padding. onMeasure measures each child and sizes the layout to
 * its widest row and the sum of its row heights, unless the spec is exact. onLayout repeats the
 * wrapping with the final width, stores the rows in lines and lineHeights, and places each row
 * below the previous one. Both passes cast layout params to MarginLayoutParams, which the two
 * generate methods supply.
 */
package cn.dorredor.lawyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局，子控件一行放不下时换行
 */

public class LawpaFlowLayout extends ViewGroup {
    public LawpaFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rows of visible children and the height of each row, rebuilt at the start of every onLayout.
     */
    private List<List<View>> lines = new ArrayList<>();
    private List<Integer> lineHeights = new ArrayList<>();


    public LawpaFlowLayout(Context context) {
        this(context, null);
    }

    public LawpaFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 布局实例化时回调
     *
     * @param attrs 传入相应的属性值
     * @return 返回相应的属性值
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margins from XML are kept, so both passes can read them.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap-content margin params, which keeps the casts
        // valid.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    /**
     * 负责对child进行布局
     *
     * @param changed 当前view的尺寸变化时为true
     * @param l       左侧的相应的位置
     * @param t       顶部的相应的位置
     * @param r       右侧的相应的位置
     * @param b       bottom底部的相应的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        // Rows are rebuilt from the laid-out width, using the child sizes measured in onMeasure.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineView = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp =
                    (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            //是否需要换行
            if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin >
                    width - getPaddingLeft() - getPaddingRight()) {
                //记录LineHeight
                lineHeights.add(lineHeight);
                //记录View
                lines.add(lineView);
                //重置宽高
                lineWidth = 0;
                // A child that does not fit on the current row opens a new one. When even the
                // first visible child is wider than the space, the row recorded just before it is
                // empty with height 0 and adds nothing to top.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineView = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineView.add(childView);
        }
        //记录最后一行
        lineHeights.add(lineHeight);
        // The last row is recorded after the loop, so lines holds at least one row even with no
        // visible children.
        lines.add(lineView);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        //内容布局摆放
        int lineCount = lines.size();

        for (int i = 0; i < lineCount; i++) {
            lineView = lines.get(i);
            lineHeight = lineHeights.get(i);
            //计算每一行的定点位置
            for (int j = 0; j < lineView.size(); j++) {
                View childView = lineView.get(j);
                if (childView.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp =
                        (MarginLayoutParams) childView.getLayoutParams();
                // Each child sits inside its margins at the current cursor, and the cursor then
                // moves by the child's width plus both side margins.
                int leftChild = left + lp.leftMargin;
                int topChild = top + lp.topMargin;

                int rightChild = childView.getMeasuredWidth() + leftChild;
                int bottomChild = childView.getMeasuredHeight() + topChild;
                childView.layout(leftChild, topChild, rightChild, bottomChild);

                left += childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Each new row starts at the left padding, one row height lower. With 300 px inside
            // the padding and three children each 120 px wide with margins, the first two share a
            // row at 240 px and the third wraps, since 360 > 300. Row heights of 50 and 30 then
            // give a content height of 80.
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    /**
     * 测量的目的是为了设置自身的宽高
     *
     * @param widthMeasureSpec  宽的MeasureSpec
     * @param heightMeasureSpec 高的MeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = 0;
        int maxHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {

            View childView = getChildAt(i);
            // measureChild subtracts this layout's padding but not the child's margins or the
            // width already used in the row.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = childView.getLayoutParams();
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) lp;

            int childWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int childHeight = childView.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            //是否是换行
            if (childView.getVisibility() == View.GONE) {
                // Gone children take no space in any row.
            } else if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                //换行
                //记录最大宽度和最大高度
                maxWidth = Math.max(maxWidth, lineWidth);
                maxHeight += lineHeight;
                //重新赋值
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                //不换行
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The final row is added at the last index even when that child is gone; with no
            // children both maxima stay 0 and only the padding is left.
            if (i == childCount - 1) {
                maxWidth = Math.max(lineWidth, maxWidth);
                maxHeight += lineHeight;
            }
        }
        // An exact spec keeps the given size; otherwise the content size plus padding is used,
        // whatever limit an at-most spec sets.
        sizeWidth = (modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : (maxWidth + getPaddingLeft() +
                getPaddingRight());
        sizeHeight = (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : (maxHeight + getPaddingTop() +
                getPaddingBottom());
        //设置自己的测量的宽度和高度
        setMeasuredDimension(sizeWidth, sizeHeight);
    }
}
