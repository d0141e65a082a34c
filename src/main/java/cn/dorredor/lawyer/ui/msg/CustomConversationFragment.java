/*
 * Conversation fragment whose adapter hook returns a plain MessageListAdapter built from the given
 * context, with nothing added.
 */
package cn.dorredor.lawyer.ui.msg;

import android.content.Context;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class CustomConversationFragment extends ConversationFragment {
    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }
}
