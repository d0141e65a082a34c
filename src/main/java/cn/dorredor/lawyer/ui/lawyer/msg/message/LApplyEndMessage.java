package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by ApplyEndProvider. Extra is a JSON string with desc, duration and endtime. The tag value
 * names this type in sent and stored messages, so both ends must use the same string. The flags
 * make it persisted and counted.
 */
@MessageTag(value = "l:applyend", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LApplyEndMessage extends JsonMessage {
    public LApplyEndMessage(byte[] data) {
        super(data);
    }

    public LApplyEndMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LApplyEndMessage> CREATOR =
            creator(LApplyEndMessage.class, LApplyEndMessage::new);
}
