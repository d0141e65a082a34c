// Stand-in for RongCloud IMKit's ConversationFragment (io.rong.imkit.fragment.ConversationFragment):
// one conversation, taken from the activity's rong://<package>/conversation/<type>?targetId= URI.
// Its view, built in code, is the message list (the app's id rc_list, adapter from
// onResolveAdapter) above the RongExtension input; it follows RongIMClient's changes and marks the
// conversation read while shown.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private AutoRefreshListView listView;
    private MessageListAdapter adapter;
    private RongExtension extension;
    private final Runnable changeListener = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (isResumed()) {
                RongIMClient.clearMessagesUnreadStatus(conversationType, targetId);
            }
        }
    };

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        RongIM.ensureInit(context);
        Uri uri = getActivity() == null ? null : getActivity().getIntent().getData();
        if (uri != null && uri.getLastPathSegment() != null) {
            try {
                conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                conversationType = null;
            }
            targetId = uri.getQueryParameter("targetId");
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new AutoRefreshListView(context);
        int id = context.getResources().getIdentifier("rc_list", "id", context.getPackageName());
        listView.setId(id != 0 ? id : View.generateViewId());
        listView.setDivider(null);
        listView.setTranscriptMode(AutoRefreshListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = onResolveAdapter(context);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        extension = new RongExtension(context);
        extension.setFragment(this);
        extension.setConversation(conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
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
        RongIMClient.clearMessagesUnreadStatus(conversationType, targetId);
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeChangeListener(changeListener);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void refresh() {
        if (adapter == null || conversationType == null || targetId == null) {
            return;
        }
        List<Message> history = RongIMClient.getHistoryMessages(conversationType, targetId, -1, Integer.MAX_VALUE);
        List<UIMessage> rows = new ArrayList<>();
        for (int i = history.size() - 1; i >= 0; i--) {
            rows.add(UIMessage.obtain(history.get(i)));
        }
        adapter.setMessages(rows);
        // Selected once the list has laid out its new rows, so that the latest message is in sight.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }
}
