package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by NotBidMessageProvider. Extra is a JSON string with name, portrait and serviceitemname.
 * The tag value names this type in sent and stored messages, so both ends must use the same string.
 * The flags make it persisted and counted.
 */
@MessageTag(value = "l:notbid", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LNotBidMessage extends JsonMessage {
    public LNotBidMessage(byte[] data) {
        super(data);
    }

    public LNotBidMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LNotBidMessage> CREATOR =
            creator(LNotBidMessage.class, LNotBidMessage::new);
}
