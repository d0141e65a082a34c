package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by ApplyRefundMessageProvider2. Extra is a JSON string with amount and desc. The tag value
 * names this type in sent and stored messages, so both ends must use the same string. The flags
 * make it persisted and counted.
 */
@MessageTag(value = "l:applyrefund", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LApplyrefundMessage extends JsonMessage {
    public LApplyrefundMessage(byte[] data) {
        super(data);
    }

    public LApplyrefundMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LApplyrefundMessage> CREATOR =
            creator(LApplyrefundMessage.class, LApplyrefundMessage::new);
}
