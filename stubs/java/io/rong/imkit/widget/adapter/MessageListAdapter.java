// Stand-in for RongCloud IMKit's MessageListAdapter (io.rong.imkit.widget.adapter.MessageListAdapter):
// the rows of a conversation. Each row holds the view of the provider registered for the message's
// content class (found by its ProviderTag), laid out as the tag says: portrait or not, left for
// received, right for sent, or centred; clicks go to the behaviour listener, then to the provider.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MessageListAdapter extends BaseAdapter {
    /** A time line is shown above a message sent this long after the one before it. */
    private static final long TIME_GAP = 3 * 60 * 1000;
    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<UIMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessage().getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null || ((Holder) v.getTag()).provider != providerOf(getItem(position))) {
            v = newView(context, position, parent);
        }
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        Holder h = new Holder();
        h.provider = providerOf(getItem(position));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(8), dp(6), dp(8), dp(6));

        h.time = new TextView(context);
        h.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        h.time.setTextColor(Color.GRAY);
        h.time.setGravity(Gravity.CENTER);
        row.addView(h.time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        h.leftPortrait = new AsyncImageView(context);
        line.addView(h.leftPortrait, new LinearLayout.LayoutParams(dp(40), dp(40)));

        h.column = new LinearLayout(context);
        h.column.setOrientation(LinearLayout.VERTICAL);
        h.column.setPadding(dp(6), 0, dp(6), 0);
        line.addView(h.column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        h.name = new TextView(context);
        h.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        h.name.setTextColor(Color.GRAY);
        h.column.addView(h.name);
        h.content = new FrameLayout(context);
        h.contentView = h.provider.newView(context, h.content);
        h.content.addView(h.contentView);
        h.column.addView(h.content);
        h.status = new TextView(context);
        h.status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        h.status.setTextColor(Color.RED);
        h.status.setText("发送失败");
        h.column.addView(h.status);

        h.rightPortrait = new AsyncImageView(context);
        line.addView(h.rightPortrait, new LinearLayout.LayoutParams(dp(40), dp(40)));
        row.setTag(h);
        return row;
    }

    protected void bindView(View v, final int position, final UIMessage data) {
        final Holder h = (Holder) v.getTag();
        final Message message = data.getMessage();
        final MessageContent content = data.getContent();
        ProviderTag tag = h.provider.getClass().getAnnotation(ProviderTag.class);
        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = tag.centerInHorizontal();
        boolean portrait = tag.showPortrait() && !center;

        long previous = position == 0 ? 0 : getItem(position - 1).getMessage().getSentTime();
        boolean showTime = position == 0 || message.getSentTime() - previous > TIME_GAP;
        h.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        h.time.setText(showTime ? TimeUtils.formatData(message.getSentTime()) : "");

        final UserInfo user = content != null && content.getUserInfo() != null
                ? content.getUserInfo() : RongIM.getUserInfo(message.getSenderUserId());
        AsyncImageView shown = send ? h.rightPortrait : h.leftPortrait;
        h.leftPortrait.setVisibility(portrait && !send ? View.VISIBLE : View.GONE);
        h.rightPortrait.setVisibility(portrait && send ? View.VISIBLE : View.GONE);
        shown.setResource(user == null ? null : user.getPortraitUri());
        shown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationBehaviorListener listener = behaviorListener();
                if (listener != null) {
                    listener.onUserPortraitClick(view.getContext(), message.getConversationType(), user);
                }
            }
        });

        h.column.setGravity(center ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START);
        boolean showName = portrait && !send && user != null && user.getName() != null
                && message.getConversationType() != Conversation.ConversationType.PRIVATE;
        h.name.setVisibility(showName ? View.VISIBLE : View.GONE);
        h.name.setText(showName ? user.getName() : "");
        h.status.setVisibility(data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

        h.provider.bindView(h.contentView, position, content, data);
        h.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationBehaviorListener listener = behaviorListener();
                if (listener == null || !listener.onMessageClick(view.getContext(), h.contentView, message)) {
                    h.provider.onItemClick(h.contentView, position, content, data);
                }
            }
        });
        h.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RongIM.ConversationBehaviorListener listener = behaviorListener();
                if (listener == null || !listener.onMessageLongClick(view.getContext(), h.contentView, message)) {
                    h.provider.onItemLongClick(h.contentView, position, content, data);
                }
                return true;
            }
        });
    }

    private static IContainerItemProvider.MessageProvider providerOf(UIMessage data) {
        MessageContent content = data.getContent();
        return RongIM.getMessageTemplate(content == null ? MessageContent.class : content.getClass());
    }

    private static RongIM.ConversationBehaviorListener behaviorListener() {
        return RongContext.getInstance() == null ? null
                : RongContext.getInstance().getConversationBehaviorListener();
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class Holder {
        IContainerItemProvider.MessageProvider provider;
        TextView time;
        AsyncImageView leftPortrait;
        AsyncImageView rightPortrait;
        LinearLayout column;
        TextView name;
        FrameLayout content;
        View contentView;
        TextView status;
    }
}
