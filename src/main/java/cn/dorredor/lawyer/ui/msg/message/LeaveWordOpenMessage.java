package cn.dorredor.lawyer.ui.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Drawn by LeaveWordOpenProvider. Extra is a JSON string with expire (epoch milliseconds) and the
 * text under the key AppPaths.getUserType(). The tag value names this type in sent and stored
 * messages, so both ends must use the same string. The flags make it persisted and counted.
 */
@MessageTag(value = "LP:leavewordopen", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LeaveWordOpenMessage extends JsonMessage {
    public LeaveWordOpenMessage(byte[] data) {
        super(data);
    }

    public LeaveWordOpenMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LeaveWordOpenMessage> CREATOR =
            creator(LeaveWordOpenMessage.class, LeaveWordOpenMessage::new);
}
