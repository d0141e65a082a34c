package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by NotBidProvider. Extra is a JSON string with name, portrait and serviceitemname. The tag
 * value names this type in sent and stored messages, so both ends must use the same string. The
 * flags make it persisted and counted.
 */
@MessageTag(value = "c:notbid", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CNotBidMessage extends JsonMessage {
    public CNotBidMessage(byte[] data) {
        super(data);
    }

    public CNotBidMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CNotBidMessage> CREATOR =
            creator(CNotBidMessage.class, CNotBidMessage::new);
}
