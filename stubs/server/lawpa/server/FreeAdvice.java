// Part of the server stand-in: free consultations: the lists, answers, taking one into a chat, leaving a word (issue 16).
package lawpa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeAdvice implements LawpaServer.Part {
    private final LawpaServer server;

    FreeAdvice(LawpaServer server) {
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
