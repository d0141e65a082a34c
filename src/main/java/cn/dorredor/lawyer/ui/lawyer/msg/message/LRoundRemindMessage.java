package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by RoundRemindProvider, which shows the content as a centred notice. The tag is the
 * "c:roundremind" that NotificationHelper matches by name. The tag value names this type in sent
 * and stored messages, so both ends must use the same string. The flags make it persisted and
 * counted.
 */
@MessageTag(value = "c:roundremind", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LRoundRemindMessage extends JsonMessage {
    public LRoundRemindMessage(byte[] data) {
        super(data);
    }

    public LRoundRemindMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LRoundRemindMessage> CREATOR =
            creator(LRoundRemindMessage.class, LRoundRemindMessage::new);
}
