// Stand-in for MarqueeView's MarqueeFactory (com.gongwen.marqueen.MarqueeFactory), with generateMarqueeItemView and
// setData under their obfuscated names b and g: turns each data item into the view the marquee flips through.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {
    protected Context mContext;
    private final List<T> views = new ArrayList<T>();
    private final List<E> data = new ArrayList<E>();
    private MarqueeView<T, E> marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    /** generateMarqueeItemView */
    public abstract T b(E data);

    /** setData: builds one view per item and refreshes the marquee showing them. */
    public void g(List<E> list) {
        data.clear();
        views.clear();
        if (list != null) {
            for (E item : list) {
                data.add(item);
                views.add(b(item));
            }
        }
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }

    void attach(MarqueeView<T, E> view) {
        marqueeView = view;
    }

    List<T> views() {
        return views;
    }

    List<E> data() {
        return data;
    }
}
