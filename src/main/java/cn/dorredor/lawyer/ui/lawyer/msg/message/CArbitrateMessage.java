package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by ArbitrateProvider, which shows a fixed notice and reads no field. The tag value names
 * this type in sent and stored messages, so both ends must use the same string. The flags make it
 * persisted and counted.
 */
@MessageTag(value = "c:arbitrate", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CArbitrateMessage extends JsonMessage {
    public CArbitrateMessage(byte[] data) {
        super(data);
    }

    public CArbitrateMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CArbitrateMessage> CREATOR =
            creator(CArbitrateMessage.class, CArbitrateMessage::new);
}
