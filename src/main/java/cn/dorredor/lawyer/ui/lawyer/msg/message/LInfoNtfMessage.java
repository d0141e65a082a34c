package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by InfoNtfMessageProvider, which reads the extra but shows none of it. The tag value names
 * this type in sent and stored messages, so both ends must use the same string. The flags make it
 * persisted and counted.
 */
@MessageTag(value = "l:InfoNtf", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LInfoNtfMessage extends JsonMessage {
    public LInfoNtfMessage(byte[] data) {
        super(data);
    }

    public LInfoNtfMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LInfoNtfMessage> CREATOR =
            creator(LInfoNtfMessage.class, LInfoNtfMessage::new);
}
