package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by ApplySettleMessageProvider2. Extra is a JSON string with amount and order_nos. The tag
 * value names this type in sent and stored messages, so both ends must use the same string. The
 * flags make it persisted and counted.
 */
@MessageTag(value = "l:applysettle", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LApplySettleMessage extends JsonMessage {
    public LApplySettleMessage(byte[] data) {
        super(data);
    }

    public LApplySettleMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LApplySettleMessage> CREATOR =
            creator(LApplySettleMessage.class, LApplySettleMessage::new);
}
