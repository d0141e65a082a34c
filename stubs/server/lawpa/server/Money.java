// Part of the server stand-in: paying orders, VIP membership, balance and withdrawal, red packets (issue 20).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Money implements LawpaServer.Part {
    private final LawpaServer server;

    Money(LawpaServer server) {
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
