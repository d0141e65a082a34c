package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.imlib.MessageTag;

/**
 * Drawn by AdviceInfoProvider. Extra is a JSON string with title, desc, serviceitemname,
 * casetypename and reply; NotificationHelper matches this tag by name and shows the content. The
 * tag value names this type in sent and stored messages, so both ends must use the same string. The
 * flags make it persisted and counted.
 */
@MessageTag(value = "l:adviceinfo", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LAdviceInfoMessage extends JsonMessage {
    public LAdviceInfoMessage(byte[] data) {
        super(data);
    }

    public LAdviceInfoMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LAdviceInfoMessage> CREATOR =
            creator(LAdviceInfoMessage.class, LAdviceInfoMessage::new);
}
