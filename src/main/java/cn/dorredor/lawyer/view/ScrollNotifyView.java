/*
 * A ScrollView that forwards each scroll position change to one optional LayoutChangeListener,
 * passing itself with the new and previous horizontal and vertical offsets.
 */
package cn.dorredor.lawyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.dorredor.lawyer.h.LayoutChangeListener;

/**
 * 带有ScrollViewListener编写的一个滚动视图
 * 用于监听滚动，然后作出相应的操作
 */
public class ScrollNotifyView extends ScrollView {

    /**
     * Holds at most one listener: setting a new one replaces the old one, and null turns
     * notifications off.
     */
    private LayoutChangeListener scrollListener = null;

    public ScrollNotifyView(Context context) {
        super(context);
    }

    public ScrollNotifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handling runs first, so the view's own scroll processing is done before
        // the listener sees the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onLayoutChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(LayoutChangeListener listener) {
        scrollListener = listener;
    }
}
