// Stand-in for RongCloud IMKit's RongContext (io.rong.imkit.RongContext): the kit's application
// context (the app's resources) and the conversation behaviour listener. Null before RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context app) {
        instance = new RongContext(app);
    }

    public static RongContext getInstance() {
        return instance;
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return RongIM.behaviorListener;
    }
}
