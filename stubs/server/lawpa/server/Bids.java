// Part of the server stand-in: paid consultations and the lawyer's bids (issue 17).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Bids implements LawpaServer.Part {
    private final LawpaServer server;

    Bids(LawpaServer server) {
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
