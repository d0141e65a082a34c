package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by InfoNtfProvider, which reads no field. The tag value names this type in sent and stored
 * messages, so both ends must use the same string. The flags make it persisted and counted.
 */
@MessageTag(value = "c:InfoNtf", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CInfoNtfMessage extends JsonMessage {
    public CInfoNtfMessage(byte[] data) {
        super(data);
    }

    public CInfoNtfMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CInfoNtfMessage> CREATOR =
            creator(CInfoNtfMessage.class, CInfoNtfMessage::new);
}
