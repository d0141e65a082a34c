// Stand-in for RongCloud IMKit's AutoRefreshListView (io.rong.imkit.widget.AutoRefreshListView):
// the message list of a conversation. The whole history is shown, so there is nothing to pull in.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {

    public AutoRefreshListView(Context context) {
        super(context);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
