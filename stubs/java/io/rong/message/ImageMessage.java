// Stand-in for RongCloud's image message (io.rong.message.ImageMessage, "RC:ImgMsg"): the picture's
// local and thumbnail URIs, encoded as JSON like the other messages.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, Charset.forName("UTF-8")));
            thumUri = json.has("thumUri") ? Uri.parse(json.getString("thumUri")) : null;
            localUri = json.has("localPath") ? Uri.parse(json.getString("localPath")) : null;
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            // not JSON: nothing to take
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    /**
     * Only the two URIs and the user go into the JSON here; the library's ImageMessage also sends
     * the remote image URI and the thumbnail itself as Base64 under content.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            json.putOpt("localPath", localUri == null ? null : localUri.toString());
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            // keys are plain strings
        }
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri);
        ParcelUtils.writeToParcel(dest, localUri);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            ImageMessage message = obtain(ParcelUtils.readFromParcel(in, Uri.class), ParcelUtils.readFromParcel(in, Uri.class));
            message.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
            return message;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
