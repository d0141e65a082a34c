// Stand-in for SmartRefreshLayout 1.1.0 (com.scwang.smartrefresh.layout.SmartRefreshLayout), whose methods
// the code calls under renamed and readable names. A frame around its content: pulling the content
// down past the trigger distance refreshes, pulling it up loads more; both call the listeners.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.h.b_2;
import com.scwang.smartrefresh.layout.h.d_2;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByCode;
    private int state = IDLE;
    private d_2 refreshListener;
    private b_2 loadMoreListener;
    private View header;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 none

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void E(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void e(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByCode = true;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        e(enabled);
    }

    @Override
    public void t(int delayed) {
        finishAfter(REFRESHING, delayed);
    }

    @Override
    public void finishRefresh(int delayed) {
        t(delayed);
    }

    @Override
    public void r(int delayed) {
        finishAfter(LOADING, delayed);
    }

    @Override
    public void finishLoadMore(int delayed) {
        r(delayed);
    }

    @Override
    public void b0(d_2 listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        b0(listener == null ? null : new d_2() {
            @Override
            public void j(RefreshLayout refreshLayout) {
                listener.onRefresh(refreshLayout);
            }
        });
    }

    /** Setting a load-more listener turns load-more on, unless e() already chose. */
    @Override
    public void n(b_2 listener) {
        loadMoreListener = listener;
        // Unlike the library, whose setOnLoadMoreListener only ever turns load-more on, here
        // passing a null listener turns it off again as long as e() has not been called.
        if (!loadMoreSetByCode) {
            enableLoadMore = listener != null;
        }
    }

    @Override
    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        n(listener == null ? null : new b_2() {
            @Override
            public void k(RefreshLayout refreshLayout) {
                listener.onLoadMore(refreshLayout);
            }
        });
    }

    @Override
    public void C() {
        startRefresh();
    }

    /** The header shows at the top, over the content, while refreshing. */
    @Override
    public void x(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        if (header != null) {
            header.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    @Override
    public void o(int insetDp) {
        if (header != null) {
            ((LayoutParams) header.getLayoutParams()).topMargin =
                    (int) (insetDp * getResources().getDisplayMetrics().density);
            header.requestLayout();
        }
    }

    private void startRefresh() {
        if (!enableRefresh || state != IDLE) {
            return;
        }
        state = REFRESHING;
        if (header != null) {
            header.setVisibility(VISIBLE);
            header.bringToFront();
        }
        if (refreshListener != null) {
            refreshListener.j(this);
        } else {
            // With no listener the refresh ends at once, so the header hides straight away; the
            // library instead lets it run and ends it by itself after a delay.
            finishAfter(REFRESHING, 0);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || state != IDLE) {
            return;
        }
        state = LOADING;
        if (loadMoreListener != null) {
            loadMoreListener.k(this);
        } else {
            // As with refresh, no listener ends the load at once, where the library waits a while
            // before ending it.
            finishAfter(LOADING, 0);
        }
    }

    private void finishAfter(final int which, int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (state == which) {
                    state = IDLE;
                    if (which == REFRESHING && header != null) {
                        header.setVisibility(GONE);
                    }
                }
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
    }

    /** The content child, if any: the first child that is not the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDirection = directionOf(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = directionOf(dy);
                }
                if (dragDirection != 0 && content != null) {
                    // Half the finger's travel, only in the pulling direction.
                    content.setTranslationY(dragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    // The content snaps straight back, with no animation; the library animates it
                    // back and, while refreshing, keeps it pulled down so the header shows above
                    // it.
                    content.setTranslationY(0);
                }
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (release && dragDirection > 0 && dy / 2 >= triggerDistance) {
                    startRefresh();
                } else if (release && dragDirection < 0 && -dy / 2 >= triggerDistance) {
                    startLoadMore();
                }
                dragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** 1 for a pull down that may refresh, -1 for a pull up that may load more, else 0. */
    private int directionOf(float dy) {
        if (state != IDLE) {
            return 0;
        }
        View content = content();
        if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadMore && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }
}
