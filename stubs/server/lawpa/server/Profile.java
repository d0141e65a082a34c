// Part of the server stand-in: the lawyer's profile, prices, account admin, public page and evaluations (issue 22).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile implements LawpaServer.Part {
    private final LawpaServer server;

    Profile(LawpaServer server) {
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
