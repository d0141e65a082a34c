package cn.dorredor.lawyer.ui.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Drawn by LeaveWordLawyerProvider: content is the reply text and extra a JSON string with
 * leave_round. The tag value names this type in sent and stored messages, so both ends must use the
 * same string. The flags make it persisted and counted.
 */
@MessageTag(value = "LP:leavewordlawyer", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LeaveWordLawyerMessage extends JsonMessage {
    public LeaveWordLawyerMessage(byte[] data) {
        super(data);
    }

    public LeaveWordLawyerMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LeaveWordLawyerMessage> CREATOR =
            creator(LeaveWordLawyerMessage.class, LeaveWordLawyerMessage::new);
}
