package cn.dorredor.lawyer.ui.msg.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Drawn by ServiceEndFastProvider. Extra is a JSON string with touid, lawyer_name, title and
 * servicelist. The tag value names this type in sent and stored messages, so both ends must use the
 * same string. The flags make it persisted and counted.
 */
@MessageTag(value = "s:serviceendfast", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ServiceEndFastMessage extends JsonMessage {
    public ServiceEndFastMessage(byte[] data) {
        super(data);
    }

    public ServiceEndFastMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ServiceEndFastMessage> CREATOR =
            creator(ServiceEndFastMessage.class, ServiceEndFastMessage::new);
}
