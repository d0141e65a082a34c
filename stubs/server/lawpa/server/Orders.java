// Part of the server stand-in: the lawyer's orders, favourite customers and common phrases (issue 19).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Orders implements LawpaServer.Part {
    private final LawpaServer server;

    Orders(LawpaServer server) {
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
