package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by ApplySettleMessageProvider. Extra is a JSON string with amount and order_nos. The tag
 * value names this type in sent and stored messages, so both ends must use the same string. The
 * flags make it persisted and counted.
 */
@MessageTag(value = "c:applysettle", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CApplySettleMessage extends JsonMessage {
    public CApplySettleMessage(byte[] data) {
        super(data);
    }

    public CApplySettleMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CApplySettleMessage> CREATOR =
            creator(CApplySettleMessage.class, CApplySettleMessage::new);
}
