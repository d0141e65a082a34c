package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by NewPayMessageProvider. Extra is a JSON string with name, title, amount, introduce, code
 * and order_no. The tag value names this type in sent and stored messages, so both ends must use
 * the same string. The flags make it persisted and counted.
 */
@MessageTag(value = "l:newpay", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LNewPayMessage extends JsonMessage {
    public LNewPayMessage(byte[] data) {
        super(data);
    }

    public LNewPayMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LNewPayMessage> CREATOR =
            creator(LNewPayMessage.class, LNewPayMessage::new);
}
