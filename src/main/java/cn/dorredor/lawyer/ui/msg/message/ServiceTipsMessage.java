/*
 * Defines a custom chat message that carries a text content and an optional extra string, plus the
 * user info and mention info held by the MessageContent base. encode writes these into a UTF-8
 * JSON object, and the byte[] constructor reads that JSON back. writeToParcel and the Parcel
 * constructor, reached through CREATOR, move the same four values across a Parcel in one fixed
 * order. obtain and the String constructor build an outgoing message from content alone.
 */
package cn.dorredor.lawyer.ui.msg.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "l:skill", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ServiceTipsMessage extends MessageContent {
    private static final String TAG = "ServiceTipsMessage";
    private String content;
    protected String extra;

    /**
     * No-argument constructor used by obtain; every field starts as null.
     */
    protected ServiceTipsMessage() {}

    /**
     * Replaces each [/uHEX] token with the character for that hexadecimal code point and keeps the
     * rest of the text. For example, "a[/u1F600]b" parses 1F600 to 128512, and Character.toChars
     * turns that into a two-char surrogate pair placed between a and b.
     */
    private String getEmotion(String message) {
        String pattern = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern emoji = Pattern.compile(pattern);

        Matcher matcher = emoji.matcher(message);
        StringBuffer sb = new StringBuffer();

        // appendReplacement copies the text before each match and then the replacement; appendTail
        // adds whatever follows the last match.
        while (matcher.find()) {
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1),16))));
        }

        matcher.appendTail(sb);
        return sb.toString();
    }
    /**
     * Factory for an outgoing message; extra, user and mention info stay unset until set
     * separately.
     */
    public static ServiceTipsMessage obtain(String content) {
        ServiceTipsMessage serviceTipsMessage = new ServiceTipsMessage();
        serviceTipsMessage.setContent(content);
            return serviceTipsMessage;
    }


    /**
     * The keys written here must match those read by the byte[] constructor. content is always
     * put. extra is added only when non-empty, and user and mentionedInfo only when the base class
     * yields JSON for them. A JSONException is logged, and encoding goes on with the keys already
     * put.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", getContent());
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }
            if (this.getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        // Returns null rather than throwing if UTF-8 is unavailable.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getContent() {
        return this.content;
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * Only the content is indexed for search, as a single-element list; the extra is not
     * searchable.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> wordList = new ArrayList<>();
        wordList.add(this.content);
        return wordList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    /**
     * Decodes bytes produced by encode. Each key is optional, and a missing one leaves its field
     * null. A JSONException, such as user or mentionedInfo not being an object, is logged and
     * stops parsing: fields set before it are kept and later ones are skipped.
     */
    public ServiceTipsMessage(byte[] data) {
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
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(this.parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }
    /**
     * Reads extra, content, user info and mention info in exactly the order writeToParcel writes
     * them; reordering either side would hand each value to the wrong field.
     */
    public ServiceTipsMessage(Parcel in) {
        this.setExtra(ParcelUtils.readFromParcel(in));
        this.setContent(ParcelUtils.readFromParcel(in));
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.getExtra());
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());
    }

    /**
     * Same effect as obtain: only content is set.
     */
    public ServiceTipsMessage(String name) {
        setContent(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator required by the Parcelable contract; it rebuilds the message through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ServiceTipsMessage> CREATOR = new Parcelable.Creator<ServiceTipsMessage>() {
        @Override
        public ServiceTipsMessage createFromParcel(Parcel source) {
            return new ServiceTipsMessage(source);
        }

        @Override
        public ServiceTipsMessage[] newArray(int size) {
            return new ServiceTipsMessage[size];
        }
    };
}
