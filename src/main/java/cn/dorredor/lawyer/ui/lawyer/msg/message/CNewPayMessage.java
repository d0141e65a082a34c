package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by NewPayProvider. Extra is a JSON string with amount, desc and name. The tag value names
 * this type in sent and stored messages, so both ends must use the same string. The flags make it
 * persisted and counted.
 */
@MessageTag(value = "c:newpay", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CNewPayMessage extends JsonMessage {
    public CNewPayMessage(byte[] data) {
        super(data);
    }

    public CNewPayMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CNewPayMessage> CREATOR =
            creator(CNewPayMessage.class, CNewPayMessage::new);
}
