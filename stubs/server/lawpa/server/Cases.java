// Part of the server stand-in: case sources: lists, viewing, deposits, progress, vouchers, reports (issue 21).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Cases implements LawpaServer.Part {
    private final LawpaServer server;

    Cases(LawpaServer server) {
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
