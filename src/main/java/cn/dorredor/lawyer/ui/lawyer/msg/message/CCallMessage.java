package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by CallProvider. Extra is a JSON string with mobile, name and portrait. The tag value names
 * this type in sent and stored messages, so both ends must use the same string. The flags make it
 * persisted and counted.
 */
@MessageTag(value = "c:call", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CCallMessage extends JsonMessage {
    public CCallMessage(byte[] data) {
        super(data);
    }

    public CCallMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CCallMessage> CREATOR =
            creator(CCallMessage.class, CCallMessage::new);
}
