// Part of the server stand-in: registering, choosing the identity, the lawyer's verification, resetting the password and WeChat binding (issue 15).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Signup implements LawpaServer.Part {
    private final LawpaServer server;

    Signup(LawpaServer server) {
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
