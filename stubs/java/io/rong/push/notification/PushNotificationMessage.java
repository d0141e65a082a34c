// Stand-in for RongCloud Push's PushNotificationMessage (io.rong.push.notification.
// PushNotificationMessage): what a push for an offline message carries. obtain(Message, title,
// content) builds one from a message the IM stand-in holds.
package io.rong.push.notification;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class PushNotificationMessage {
    private final Message message;
    private final String pushTitle;
    private final String pushContent;

    private PushNotificationMessage(Message message, String pushTitle, String pushContent) {
        this.message = message;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
    }

    public static PushNotificationMessage obtain(Message message, String pushTitle, String pushContent) {
        return new PushNotificationMessage(message, pushTitle, pushContent);
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getObjectName() {
        return message.getObjectName();
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public long getReceivedTime() {
        return message.getReceivedTime();
    }
}
