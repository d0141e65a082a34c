package cn.dorredor.lawyer.ui.lawyer.msg.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import cn.dorredor.lawyer.ui.msg.message.JsonMessage;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image, drawn by ImageMessageProvider from its thumbnail URI ("thumUri" in the JSON); content
 * and extra are carried as in the other messages. The tag value names this type in sent and stored
 * messages, so both ends must use the same string. The flags make it persisted and counted.
 */
@MessageTag(value = "l:image", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LImageMessage extends JsonMessage {
    // Set by the hooks while the base constructor runs, so it has no initializer.
    private Uri thumUri;

    public LImageMessage(byte[] data) {
        super(data);
    }

    public LImageMessage(Parcel in) {
        super(in);
    }

    public Uri getThumUri() {
        return this.thumUri;
    }

    /** The thumbnail goes in only when present, after extra and before user. */
    @Override
    protected void encodeOwn(JSONObject json) throws JSONException {
        if (getThumUri() != null) {
            json.put("thumUri", getThumUri().toString());
        }
    }

    @Override
    protected void decodeOwn(JSONObject json) {
        if (json.has("thumUri")) {
            this.thumUri = Uri.parse(json.optString("thumUri"));
        }
    }

    /** Parcelled after content and before user. */
    @Override
    protected void writeOwn(Parcel dest) {
        ParcelUtils.writeToParcel(dest, this.thumUri);
    }

    @Override
    protected void readOwn(Parcel in) {
        this.thumUri = ParcelUtils.readFromParcel(in, Uri.class);
    }

    public static final Parcelable.Creator<LImageMessage> CREATOR =
            creator(LImageMessage.class, LImageMessage::new);
}
