package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by AdviceInfoMessageProvider. Extra is a JSON string with title, desc, serviceitemname,
 * casetypename and reply. The tag value names this type in sent and stored messages, so both ends
 * must use the same string. The flags make it persisted and counted.
 */
@MessageTag(value = "c:adviceinfo", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CAdviceInfoMessage extends JsonMessage {
    public CAdviceInfoMessage(byte[] data) {
        super(data);
    }

    public CAdviceInfoMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CAdviceInfoMessage> CREATOR =
            creator(CAdviceInfoMessage.class, CAdviceInfoMessage::new);
}
