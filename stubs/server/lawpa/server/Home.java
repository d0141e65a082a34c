// Part of the server stand-in: the home dashboard, help centre, feedback and settings (issue 14).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Home implements LawpaServer.Part {
    private final LawpaServer server;

    Home(LawpaServer server) {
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
