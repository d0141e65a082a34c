// Stand-in for RongCloud IMLib's RongIMClient (io.rong.imlib.RongIMClient), and for the IM server
// behind it: conversations and messages are kept in-process. receive(Message) is the way in for the
// messages a client or the backend sends (the server stand-in and tests call it); the kit's UI and
// RongIM work on the static methods below.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

    public enum ErrorCode { RC_NET_UNAVAILABLE, PARAMETER_ERROR }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch are still to come (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    private static final List<Message> messages = new ArrayList<>();
    /** Unread count per conversation key. */
    private static final Map<String, Integer> unread = new HashMap<>();
    /** Conversations removed from the list: key to the last message id they had then. */
    private static final Map<String, Integer> removedUpTo = new HashMap<>();
    private static final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private static OnReceiveMessageListener receiveListener;
    private static String token;
    private static int nextId = 1;

    /** A non-empty token connects; an empty one is refused through onTokenIncorrect. */
    public static void connect(final String token, final ConnectCallback callback) {
        final boolean ok = !TextUtils.isEmpty(token);
        synchronized (RongIMClient.class) {
            RongIMClient.token = ok ? token : null;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        callback.onSuccess(token);
                    } else {
                        callback.onTokenIncorrect();
                    }
                }
            });
        }
    }

    public static synchronized boolean isConnected() {
        return token != null;
    }

    public static synchronized void disconnect() {
        token = null;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /**
     * Takes a message sent to this user by a client or the backend: it is stored (if its type is
     * persisted), counted unread (if counted), shown, and handed to the receive listener.
     */
    public static void receive(final Message message) {
        synchronized (RongIMClient.class) {
            long now = System.currentTimeMillis();
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setReceivedTime(now);
            if (message.getSentTime() == 0) {
                message.setSentTime(now);
            }
            if (message.getSenderUserId() == null) {
                MessageContent content = message.getContent();
                message.setSenderUserId(content != null && content.getUserInfo() != null
                        ? content.getUserInfo().getUserId() : message.getTargetId());
            }
            if (store(message) && (flag(message) & MessageTag.ISCOUNTED) != 0) {
                String key = key(message.getConversationType(), message.getTargetId());
                Integer count = unread.get(key);
                unread.put(key, count == null ? 1 : count + 1);
            }
        }
        notifyChanged();
        onMain(new Runnable() {
            @Override
            public void run() {
                OnReceiveMessageListener listener = receiveListener;
                if (listener != null) {
                    listener.onReceived(message, 0);
                }
            }
        });
    }

    /** Keeps a local message in its conversation as it is (not counted, no listener). */
    public static Message insertMessage(Message message) {
        synchronized (RongIMClient.class) {
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }
            store(message);
        }
        notifyChanged();
        return message;
    }

    /** Delivers a message inserted before: sent while connected, failed otherwise. */
    public static ErrorCode send(Message message) {
        ErrorCode error = null;
        synchronized (RongIMClient.class) {
            if (message.getTargetId() == null || message.getConversationType() == null) {
                error = ErrorCode.PARAMETER_ERROR;
            } else if (token == null) {
                error = ErrorCode.RC_NET_UNAVAILABLE;
            }
            message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        }
        notifyChanged();
        return error;
    }

    /**
     * Messages of one conversation older than oldestMessageId (all when it is -1), newest first,
     * at most count of them.
     */
    public static synchronized List<Message> getHistoryMessages(Conversation.ConversationType type,
                                                                String targetId, int oldestMessageId, int count) {
        List<Message> result = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = messages.get(i);
            if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)
                    && (oldestMessageId < 0 || m.getMessageId() < oldestMessageId)) {
                result.add(m);
            }
        }
        return result;
    }

    /** Conversations of the given types (all when none given), the latest first. */
    public static synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        Map<String, Message> latest = new LinkedHashMap<>();
        for (Message m : messages) {
            latest.put(key(m.getConversationType(), m.getTargetId()), m);
        }
        List<Conversation> result = new ArrayList<>();
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        for (Map.Entry<String, Message> entry : latest.entrySet()) {
            Message m = entry.getValue();
            Integer removed = removedUpTo.get(entry.getKey());
            if ((wanted.isEmpty() || wanted.contains(m.getConversationType()))
                    && (removed == null || m.getMessageId() > removed)) {
                Integer count = unread.get(entry.getKey());
                result.add(new Conversation(m.getConversationType(), m.getTargetId(), m, count == null ? 0 : count));
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return result;
    }

    /** Takes a conversation off the list (its history stays) until a new message arrives. */
    public static boolean removeConversation(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            List<Message> last = getHistoryMessages(type, targetId, -1, 1);
            String key = key(type, targetId);
            unread.remove(key);
            if (last.isEmpty()) {
                return false;
            }
            removedUpTo.put(key, last.get(0).getMessageId());
        }
        notifyChanged();
        return true;
    }

    public static void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            if (unread.remove(key(type, targetId)) == null) {
                return;
            }
        }
        notifyChanged();
    }

    /** Unread messages in conversations of the given types (all when none given). */
    public static synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        for (Conversation c : getConversationList(types)) {
            total += c.getUnreadMessageCount();
        }
        return total;
    }

    /** Runs the listener on the main thread after every change of messages or unread counts. */
    public static void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public static void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    /** Forgets every message, conversation, listener and the connection (a new process). */
    public static synchronized void reset() {
        messages.clear();
        unread.clear();
        removedUpTo.clear();
        changeListeners.clear();
        receiveListener = null;
        token = null;
        nextId = 1;
    }

    private static boolean store(Message message) {
        if ((flag(message) & MessageTag.ISPERSISTED) == 0) {
            return false;
        }
        message.setMessageId(nextId++);
        messages.add(message);
        return true;
    }

    private static int flag(Message message) {
        MessageTag tag = message.getContent() == null ? null
                : message.getContent().getClass().getAnnotation(MessageTag.class);
        return tag == null ? 0 : tag.flag();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    /** Tells the change listeners (lists, unread observers) that something they show changed. */
    public static void notifyChanged() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : changeListeners) {
                    listener.run();
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
