package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by CallMessageProvider. Extra is a JSON string with mobile, name and portrait. The tag
 * value names this type in sent and stored messages, so both ends must use the same string. The
 * flags make it persisted and counted.
 */
@MessageTag(value = "l:call", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LCallMessage extends JsonMessage {
    public LCallMessage(byte[] data) {
        super(data);
    }

    public LCallMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LCallMessage> CREATOR =
            creator(LCallMessage.class, LCallMessage::new);
}
