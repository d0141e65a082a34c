/*
 * Wraps the RongIM message list adapter; it keeps the context it was built with and passes each
 * row bind unchanged to the library's own bindView.
 */
package cn.dorredor.lawyer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class ChatMessageAdapter  extends MessageListAdapter {

    private Context context;
    public ChatMessageAdapter(Context context) {
        super(context);

        this.context = context;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void bindView(View v, int position, UIMessage data) {
        super.bindView(v, position, data);
    }
}
