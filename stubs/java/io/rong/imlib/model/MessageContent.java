// Stand-in for RongCloud IMLib's MessageContent (io.rong.imlib.model.MessageContent): the base of
// every message type. Subclasses encode themselves as JSON; the sender's UserInfo travels as "user"
// and the mentions as "mentionedInfo".
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for message contents that carry the sender's UserInfo and mentions, with JSON helpers that
 * subclasses use to encode and decode them. getJSONUserInfo gives null when there is no user id,
 * and parseJsonToUserInfo gives null for an empty id, so a missing sender comes back as null after
 * a round trip.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;

    protected MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public List<String> getSearchableWord() {
        return null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            json.putOpt("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                json.put("portrait", userInfo.getPortraitUri().toString());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", mentionedInfo.type);
            json.put("userIdList", new JSONArray(mentionedInfo.userIdList == null
                    ? new ArrayList<String>() : mentionedInfo.userIdList));
            json.putOpt("mentionedContent", mentionedInfo.mentionedContent);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String portrait = json.optString("portrait");
        return new UserInfo(id, json.optString("name"), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject json) {
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("userIdList");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return new MentionedInfo(json.optInt("type"), ids, json.optString("mentionedContent", null));
    }
}
