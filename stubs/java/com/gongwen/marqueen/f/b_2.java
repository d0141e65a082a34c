// Stand-in for MarqueeView's OnItemClickListener (com.gongwen.marqueen.util.OnItemClickListener), called here by its
// obfuscated name com.gongwen.marqueen.f.b_2.
package com.gongwen.marqueen.f;

import android.view.View;

public interface b_2 {
    void a(View itemView, Object data, int index);
}
