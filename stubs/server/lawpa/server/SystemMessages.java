// Part of the server stand-in: system messages and contracts (issue 23).
package lawpa.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessages implements LawpaServer.Part {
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
