// Stand-in for RongCloud IMKit's RongIM (io.rong.imkit.RongIM): the kit's entry point. It opens
// conversations (an ACTION_VIEW intent on rong://<package>/conversation/<type>?targetId=&title=,
// which the app's manifest routes to its ConversationActivity), keeps the current user, the user,
// group and provider registries and the app's listeners, and hands messages on to the in-process
// RongIMClient.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to drop it. */
        Message onSend(Message message);

        /** errorCode is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode { UNKNOWN }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, Group> groups = new HashMap<>();
    private static final Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers = new LinkedHashMap<>();
    private static Context appContext;
    static ConversationBehaviorListener behaviorListener;
    private static OnSendMessageListener sendListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static UserInfo currentUser;

    private static final Runnable unreadUpdater = new Runnable() {
        @Override
        public void run() {
            for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> entry
                    : new LinkedHashMap<>(observers).entrySet()) {
                entry.getKey().onCountChanged(RongIMClient.getUnreadCount(entry.getValue()));
            }
        }
    };

    static {
        registerTemplate(new TextMessageItemProvider());
        registerTemplate(new ImageMessageItemProvider());
        registerTemplate(new InfoNotificationMsgItemProvider());
        registerTemplate(new UnknownMessageItemProvider());
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Called from Application.onCreate. A different application than the last one means a new
     * process (each Robolectric test has its own), so the kit forgets what the old one held.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == appContext) {
            return;
        }
        if (appContext != null) {
            RongIMClient.reset();
            users.clear();
            groups.clear();
            observers.clear();
            behaviorListener = null;
            sendListener = null;
            userInfoProvider = null;
            currentUser = null;
            RongExtensionManager.getInstance().reset();
        }
        appContext = app;
        RongContext.init(app);
    }

    public static void init(Context context, String appKey) {
        init(context);
    }

    /** Used by the kit's screens and intents, so that it works even before Application.onCreate ran. */
    public static synchronized void ensureInit(Context context) {
        if (appContext == null) {
            init(context);
        }
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (type.getAnnotation(MessageTag.class) == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /** The provider registered for a content class (or its nearest superclass), else the fallback. */
    public static synchronized IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            IContainerItemProvider.MessageProvider<?> provider = templates.get(c);
            if (provider != null) {
                return provider;
            }
        }
        return templates.get(MessageContent.class);
    }

    /** The current user, the cache, then the app's UserInfoProvider. */
    public static UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (RongIM.class) {
            if (currentUser != null && userId.equals(currentUser.getUserId())) {
                return currentUser;
            }
            if (users.containsKey(userId)) {
                return users.get(userId);
            }
        }
        UserInfoProvider provider = userInfoProvider;
        UserInfo user = provider == null ? null : provider.getUserInfo(userId);
        if (user != null && cacheUserInfo) {
            synchronized (RongIM.class) {
                users.put(userId, user);
            }
        }
        return user;
    }

    public static synchronized Group getGroupInfo(String groupId) {
        return groups.get(groupId);
    }

    /** The id of the UserInfo set by setCurrentUserInfo (null before). */
    public static synchronized String getCurrentUserId() {
        return currentUser != null ? currentUser.getUserId() : null;
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        ensureInit(context);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        registerTemplate(provider);
    }

    private static synchronized void registerTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        templates.put(tag.messageContent(), provider);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        synchronized (RongIM.class) {
            currentUser = userInfo;
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (RongIM.class) {
            users.put(userInfo.getUserId(), userInfo);
        }
        RongIMClient.notifyChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        synchronized (RongIM.class) {
            groups.put(group.getId(), group);
        }
        RongIMClient.notifyChanged();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    /**
     * Passes the message through the OnSendMessageListener, keeps it in its conversation (shown
     * at once as sending), then delivers it: sent while connected, failed otherwise.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        OnSendMessageListener listener = sendListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSenderUserId(getCurrentUserId());
        message.setSentTime(System.currentTimeMillis());
        RongIMClient.insertMessage(message);
        if (callback != null) {
            callback.onAttached(message);
        }
        RongIMClient.ErrorCode error = RongIMClient.send(message);
        if (callback != null) {
            if (error == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        }
        if (listener != null) {
            listener.onSent(message, error == null ? null : SentMessageErrorCode.UNKNOWN);
        }
    }

    public void logout() {
        RongIMClient.disconnect();
        setCurrentUserInfo(null);
    }

    public void disconnect() {
        RongIMClient.disconnect();
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, RongIMClient.ResultCallback<List<Message>> callback) {
        callback.onSuccess(RongIMClient.getHistoryMessages(type, targetId, oldestMessageId, count));
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        callback.onSuccess(RongIMClient.getConversationList(types));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = RongIMClient.removeConversation(type, targetId);
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    /** Tells the observer the unread count of those conversation types now and after each change. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        synchronized (RongIM.class) {
            observers.put(observer, types);
        }
        RongIMClient.removeChangeListener(unreadUpdater);
        RongIMClient.addChangeListener(unreadUpdater);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            unreadUpdater.run();
        } else {
            new Handler(Looper.getMainLooper()).post(unreadUpdater);
        }
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        synchronized (RongIM.class) {
            observers.remove(observer);
        }
    }
}
