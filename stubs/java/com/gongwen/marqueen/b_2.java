// Stand-in for MarqueeView's MarqueeFactory under its obfuscated name com.gongwen.marqueen.b_2, which the item
// factories extend; it is the same class as MarqueeFactory, so it only hands on to it.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

public abstract class b_2<T extends View, E> extends MarqueeFactory<T, E> {

    public b_2(Context context) {
        super(context);
    }
}
