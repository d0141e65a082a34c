// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle.WalleChannelReader), called here by its
// obfuscated name d.k.a.a.i_2: d = getChannel(context, defaultChannel). This build carries no channel, so the
// default is the answer.
package d.k.a.a;

import android.content.Context;

public class i_2 {
    public static String d(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
