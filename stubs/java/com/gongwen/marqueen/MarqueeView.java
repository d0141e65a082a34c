// Stand-in for MarqueeView (com.gongwen.marqueen.MarqueeView): a ViewFlipper showing the views of its factory in turn,
// every 3 s while started, with setAnimation(in, out) under its obfuscated name d. A tap on an item calls the click listener with its data.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView<T extends View, E> extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;
    private MarqueeFactory<T, E> factory;
    private com.gongwen.marqueen.f.b_2 onItemClickListener;
    private boolean started;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (started) {
                showNext();
                postDelayed(this, FLIP_INTERVAL);
            }
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        this.factory = factory;
        factory.attach(this);
        refresh();
    }

    public void setOnItemClickListener(com.gongwen.marqueen.f.b_2 listener) {
        onItemClickListener = listener;
    }

    /** setAnimation: the animation resources an item enters and leaves with. */
    public void d(int inAnimResId, int outAnimResId) {
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
    }

    /** Flips every few seconds while started, when there is more than one item to flip to. */
    @Override
    public void startFlipping() {
        if (!started && getChildCount() > 1) {
            started = true;
            postDelayed(flip, FLIP_INTERVAL);
        }
    }

    @Override
    public void stopFlipping() {
        started = false;
        removeCallbacks(flip);
    }

    @Override
    public boolean isFlipping() {
        return started;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(flip);
        if (started) {
            postDelayed(flip, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(flip);
    }

    /** Shows the factory's current views, from the first. */
    void refresh() {
        boolean wasFlipping = started;
        stopFlipping();
        removeAllViews();
        if (factory == null) {
            return;
        }
        List<T> views = factory.views();
        final List<E> data = factory.data();
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            T view = views.get(i);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.a(v, data.get(index), index);
                    }
                }
            });
            addView(view);
        }
        if (wasFlipping) {
            startFlipping();
        }
    }
}
