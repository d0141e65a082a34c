// Stand-in for RongCloud IMKit's AndroidEmoji (io.rong.imkit.emoticon.AndroidEmoji). The kit draws
// emoji as image spans; the platform's fonts draw them here, so the text is returned as it is.
package io.rong.imkit.emoticon;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input == null ? null : new SpannableStringBuilder(input);
    }
}
