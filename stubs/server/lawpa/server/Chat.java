// Part of the server stand-in: chat groups, their rounds and countdown, the chat tools and the order cards (issue 18).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat implements LawpaServer.Part {
    private final LawpaServer server;

    Chat(LawpaServer server) {
        this.server = server;
    }

    @Override
    public JSONObject route(LawpaServer.Request r) throws JSONException {
        switch (r.code) {
            default:
                return null;
        }
    }
}
