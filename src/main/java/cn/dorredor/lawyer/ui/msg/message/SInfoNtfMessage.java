package cn.dorredor.lawyer.ui.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Drawn by SInfoNtfProvider. Here content is also JSON, with the text under the key
 * AppPaths.getUserType(); extra is a JSON string with action, advice_no and free_no.
 * NotificationHelper matches this tag by name. The tag value names this type in sent and stored
 * messages, so both ends must use the same string. The flags make it persisted and counted.
 */
@MessageTag(value = "s:InfoNtf", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SInfoNtfMessage extends JsonMessage {
    public SInfoNtfMessage(byte[] data) {
        super(data);
    }

    public SInfoNtfMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SInfoNtfMessage> CREATOR =
            creator(SInfoNtfMessage.class, SInfoNtfMessage::new);
}
