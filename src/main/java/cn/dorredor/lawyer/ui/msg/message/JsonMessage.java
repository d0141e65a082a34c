package cn.dorredor.lawyer.ui.msg.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body shared by the app's own message types: a content and an extra string, sent as JSON with
 * the keys content, extra, user and mentionedInfo, and parcelled as extra, content, user, mentions.
 * A subclass adds its @MessageTag, the two constructors and a CREATOR. A subclass with a field of
 * its own writes and reads it in the four *Own hooks, which run after content and extra and before
 * user; as the hooks run inside this class's constructors, such a field must have no initializer.
 * Log lines are tagged with the subclass's simple name.
 */
public abstract class JsonMessage extends MessageContent {
    private String content;
    protected String extra;

    /**
     * Every key is optional on decode, and a missing one leaves its field null. A JSONException is
     * logged and the fields set before it are kept.
     */
    protected JsonMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            decodeOwn(jsonObj);
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(this.parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            RLog.e(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads in the order writeToParcel writes: extra, content, own fields, user, mentions.
     */
    protected JsonMessage(Parcel in) {
        this.setExtra(ParcelUtils.readFromParcel(in));
        this.setContent(ParcelUtils.readFromParcel(in));
        readOwn(in);
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    /**
     * Only content is always written. Extra goes in only when non-empty, and user and
     * mentionedInfo only when present.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", getContent());
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
            encodeOwn(jsonObj);
            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }
            if (this.getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
        } catch (JSONException e) {
            RLog.e(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Puts the subclass's own keys; none here. */
    protected void encodeOwn(JSONObject json) throws JSONException {
    }

    /** Reads the subclass's own keys; none here. */
    protected void decodeOwn(JSONObject json) throws JSONException {
    }

    /** Writes the subclass's own fields; none here. */
    protected void writeOwn(Parcel dest) {
    }

    /** Reads the subclass's own fields, in the order writeOwn writes them; none here. */
    protected void readOwn(Parcel in) {
    }

    public String getContent() {
        return this.content;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.getExtra());
        ParcelUtils.writeToParcel(dest, this.content);
        writeOwn(dest);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** A subclass's Parcel constructor, passed as Foo::new. */
    protected interface ParcelReader<T> {
        T read(Parcel in);
    }

    /** The CREATOR of a subclass: reads with its Parcel constructor and makes arrays of its type. */
    protected static <T extends JsonMessage> Parcelable.Creator<T> creator(final Class<T> type,
            final ParcelReader<T> reader) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return reader.read(source);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
