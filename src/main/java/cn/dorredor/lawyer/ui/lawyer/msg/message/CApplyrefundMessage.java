package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by ApplyRefundMessageProvider. Extra is a JSON string with amount and desc. The tag value
 * names this type in sent and stored messages, so both ends must use the same string. The flags
 * make it persisted and counted.
 */
@MessageTag(value = "c:applyrefund", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CApplyrefundMessage extends JsonMessage {
    public CApplyrefundMessage(byte[] data) {
        super(data);
    }

    public CApplyrefundMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CApplyrefundMessage> CREATOR =
            creator(CApplyrefundMessage.class, CApplyrefundMessage::new);
}
