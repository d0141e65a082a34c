// Stand-in for SmartRefreshHeader 1.1.0's MaterialHeader (com.scwang.smartrefresh.header.MaterialHeader),
// called here by its obfuscated name d.l.a.a.h_2: a spinning progress circle shown while refreshing.
package d.l.a.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class h_2 extends ProgressBar {

    public h_2(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /** setColorSchemeColors: the circle takes the first colour. */
    public void t(int... colors) {
        if (colors.length > 0) {
            setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }
}
