package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by ApplyEndMessageProvider. Extra is a JSON string with desc, duration and endtime. The tag
 * value names this type in sent and stored messages, so both ends must use the same string. The
 * flags make it persisted and counted.
 */
@MessageTag(value = "c:applyend", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CApplyEndMessage extends JsonMessage {
    public CApplyEndMessage(byte[] data) {
        super(data);
    }

    public CApplyEndMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CApplyEndMessage> CREATOR =
            creator(CApplyEndMessage.class, CApplyEndMessage::new);
}
