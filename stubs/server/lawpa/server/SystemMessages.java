// Part of the server stand-in: system messages and contracts (issue 23).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessages implements LawpaServer.Part {
    private final LawpaServer server;

    SystemMessages(LawpaServer server) {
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
