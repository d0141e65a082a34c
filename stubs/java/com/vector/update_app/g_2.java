// Stand-in for UpdateAppManager's UpdateCallback (com.vector.update_app.UpdateCallback), called here
// by its obfuscated name com.vector.update_app.g_2: e = parseJson, b = noNewApp, d = onBefore,
// c = onAfter.
package com.vector.update_app;

public abstract class g_2 {

    /** parseJson: turns the server's answer into the bean. */
    protected abstract e_2 e(String json);

    /** noNewApp */
    protected void b(String json) {
    }

    /** onBefore: the request is about to be sent. */
    protected void d() {
    }

    /** onAfter: the server answered or the request failed. */
    protected void c() {
    }
}
