package cn.dorredor.lawyer.ui.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Drawn by LeaveWordAskProvider: content is the question text and extra a JSON string with title
 * and usertype. ConversationActivity matches this tag by name. The tag value names this type in
 * sent and stored messages, so both ends must use the same string. The flags make it persisted and
 * counted.
 */
@MessageTag(value = "LP:leavewordask", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LeaveWordAskMessage extends JsonMessage {
    public LeaveWordAskMessage(byte[] data) {
        super(data);
    }

    public LeaveWordAskMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LeaveWordAskMessage> CREATOR =
            creator(LeaveWordAskMessage.class, LeaveWordAskMessage::new);
}
