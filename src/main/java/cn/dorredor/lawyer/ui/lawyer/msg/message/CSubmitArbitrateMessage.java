package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by SubmitArbitrateProvider, which shows a fixed notice and reads no field. The tag value
 * names this type in sent and stored messages, so both ends must use the same string. The flags
 * make it persisted and counted.
 */
@MessageTag(value = "c:submitarbitrate", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CSubmitArbitrateMessage extends JsonMessage {
    public CSubmitArbitrateMessage(byte[] data) {
        super(data);
    }

    public CSubmitArbitrateMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CSubmitArbitrateMessage> CREATOR =
            creator(CSubmitArbitrateMessage.class, CSubmitArbitrateMessage::new);
}
