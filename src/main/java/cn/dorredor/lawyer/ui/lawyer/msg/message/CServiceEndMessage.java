package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by ServiceEndProvider, which reads no field. NotificationHelper matches this tag by name.
 * The tag value names this type in sent and stored messages, so both ends must use the same string.
 * The flags make it persisted and counted.
 */
@MessageTag(value = "c:serviceend", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CServiceEndMessage extends JsonMessage {
    public CServiceEndMessage(byte[] data) {
        super(data);
    }

    public CServiceEndMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CServiceEndMessage> CREATOR =
            creator(CServiceEndMessage.class, CServiceEndMessage::new);
}
