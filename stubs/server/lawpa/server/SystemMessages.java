// Part of the server stand-in: system messages and contracts.
package lawpa.server;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessages implements LawpaServer.Part {
    /** The IM user the backend's system messages come from: not numeric, so the app lists them in MsgSystemActivity. */
    public static final String SENDER = "system";
    private final LawpaServer server;
    /** The contract samples ({id, name, price in fen, imgobject}), and the tags the search screen offers. */
    private final JSONArray contracts = new JSONArray();
    private final JSONArray hotTags = new JSONArray();

    SystemMessages(LawpaServer server) {
        this.server = server;
    }

    /** Seeds a contract sample; a hot tag names what lawyers search for most. */
    public synchronized void seedContract(String name, int priceFen) throws JSONException {
        contracts.put(new JSONObject().put("id", contracts.length() + 1).put("name", name)
                .put("price", String.valueOf(priceFen)).put("imgobject", ""));
    }

    public synchronized void seedHotTag(String name) throws JSONException {
        hotTags.put(new JSONObject().put("name", name));
    }

    /** Sends a system message into the app's IM: its text, and the action (with its fields) that a tap follows. */
    public void send(String text, String action, JSONObject fields) throws JSONException {
        JSONObject extra = new JSONObject(fields.toString()).put("action", action)
                .put("userInfo", new JSONObject().put("name", "系统消息").put("portrait", ""));
        TextMessage content = TextMessage.obtain(text);
        content.setExtra(extra.toString());
        content.setUserInfo(new UserInfo(SENDER, "系统消息", null));
        RongIMClient.receive(Message.obtain(SENDER, Conversation.ConversationType.PRIVATE, content));
    }

    @Override
    public synchronized JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            case "hotDocTag":
                return LawpaServer.ok(new JSONObject().put("tags", hotTags));
            case "contractdocList": {
                String keyword = r.get("keyword");
                int pageSize = r.get("pageSize").isEmpty() ? 20 : Integer.parseInt(r.get("pageSize"));
                JSONArray found = new JSONArray();
                for (int i = 0; i < contracts.length() && found.length() < pageSize; i++) {
                    JSONObject contract = contracts.getJSONObject(i);
                    if (contract.getString("name").contains(keyword)) {
                        found.put(contract);
                    }
                }
                return LawpaServer.ok(new JSONObject().put("docList", found));
            }
            default:
                return null;
        }
    }
}
