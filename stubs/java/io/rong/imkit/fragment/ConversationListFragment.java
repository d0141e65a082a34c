// Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.fragment.
// ConversationListFragment): the conversations RongIMClient holds, of the types named in the
// rong://<package>/conversationlist?<type>=false URI, the latest first, each with its name and
// portrait (group cache or user info), the summary its provider gives, time and unread count. A tap
// opens the conversation, a long press offers to remove it.
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private final List<Conversation> conversations = new ArrayList<>();
    private BaseAdapter adapter;
    private final Runnable changeListener = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = requireContext();
        RongIM.ensureInit(context);
        FrameLayout root = new FrameLayout(context);
        ListView list = new ListView(context);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setTextColor(Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ListAdapter(context);
        list.setAdapter(adapter);
        return root;
    }

    /** A long press on a row offers to remove its conversation. */
    private static void offerRemove(View view, final Conversation c) {
        new AlertDialog.Builder(view.getContext())
                .setTitle(title(c))
                .setItems(new String[]{"删除会话"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RongIM.getInstance().removeConversation(c.getConversationType(), c.getTargetId(), null);
                    }
                })
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RongIMClient.addChangeListener(changeListener);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeChangeListener(changeListener);
        super.onDestroyView();
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        conversations.clear();
        conversations.addAll(RongIMClient.getConversationList(types()));
        adapter.notifyDataSetChanged();
    }

    /** The conversation types named as query keys of the URI; none (all types) without a URI. */
    private Conversation.ConversationType[] types() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        if (uri != null) {
            // Only whether a type's query key is present counts here, and its value is ignored,
            // unlike IMKit, where a value of "true" folds all conversations of that type into one
            // aggregated row.
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (uri.getQueryParameter(type.getName()) != null) {
                    types.add(type);
                }
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }

    private static String title(Conversation c) {
        String title = null;
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getGroupInfo(c.getTargetId());
            title = group == null ? null : group.getName();
        } else {
            UserInfo user = RongIM.getUserInfo(c.getTargetId());
            title = user == null ? null : user.getName();
        }
        return TextUtils.isEmpty(title) ? c.getTargetId() : title;
    }

    private static Uri portrait(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getGroupInfo(c.getTargetId());
            return group == null ? null : group.getPortraitUri();
        }
        UserInfo user = RongIM.getUserInfo(c.getTargetId());
        return user == null ? null : user.getPortraitUri();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CharSequence summary(Conversation c) {
        MessageContent content = c.getLatestMessage();
        IContainerItemProvider.MessageProvider provider =
                RongIM.getMessageTemplate(content == null ? MessageContent.class : content.getClass());
        CharSequence text = provider.getContentSummary(content);
        SpannableStringBuilder summary = new SpannableStringBuilder();
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag.showSummaryWithName() && c.getConversationType() != Conversation.ConversationType.PRIVATE
                && content != null && content.getUserInfo() != null && content.getUserInfo().getName() != null) {
            summary.append(content.getUserInfo().getName()).append(": ");
        }
        return text == null ? summary : summary.append(text);
    }

    private class ListAdapter extends BaseAdapter {
        private final Context context;

        ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Conversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView == null ? new Row(context) : (Row) convertView.getTag();
            final Conversation c = getItem(position);
            // A tap on the row opens the conversation.
            row.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(),
                            c.getTargetId(), title(c));
                }
            });
            row.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    offerRemove(view, c);
                    return true;
                }
            });
            row.portrait.setResource(portrait(c));
            row.title.setText(title(c));
            row.time.setText(TimeUtils.formatData(c.getSentTime()));
            row.summary.setText(summary(c));
            int unread = c.getUnreadMessageCount();
            row.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            row.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            return row.view;
        }
    }

    private static class Row {
        final LinearLayout view;
        final AsyncImageView portrait;
        final TextView title;
        final TextView time;
        final TextView summary;
        final TextView unread;

        Row(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            view = new LinearLayout(context);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(pad, pad, pad, pad);
            portrait = new AsyncImageView(context);
            view.addView(portrait, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(pad, 0, 0, 0);
            view.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            LinearLayout top = new LinearLayout(context);
            column.addView(top);
            title = text(context, 16, Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            time = text(context, 12, Color.GRAY);
            top.addView(time);

            LinearLayout bottom = new LinearLayout(context);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            column.addView(bottom);
            summary = text(context, 14, Color.GRAY);
            bottom.addView(summary, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            unread = text(context, 11, Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth((int) (18 * density));
            unread.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.RED);
            badge.setCornerRadius(9 * density);
            unread.setBackground(badge);
            bottom.addView(unread);
            view.setTag(this);
        }

        private static TextView text(Context context, int sp, int color) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            text.setTextColor(color);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            return text;
        }
    }
}
