// Stand-in for RichText (com.zzhoujay.richtext.RichText), called here by its obfuscated name d.p.c.g_2: from and
// fromHtml (i, k) give a builder that shows the HTML in a TextView (Html.fromHtml, links clickable), then calls the
// done callback. The text is shown at once, with no image loading, so bind (d) and clear (h) have nothing to cancel.
package d.p.c;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import d.p.c.l.b_2;

public class g_2 {

    /** from: the text is read as HTML. */
    public static Builder i(String source) {
        return new Builder(source);
    }

    /** fromHtml */
    public static Builder k(String source) {
        return new Builder(source);
    }

    /** clear: nothing is pending for tag, since each text is shown when into is called. */
    public static void h(Object tag) {
    }

    public static class Builder {
        private final String source;
        private b_2 callback;

        Builder(String source) {
            this.source = source == null ? "" : source;
        }

        /** bind: ties the work to tag, for clear. */
        public Builder d(Object tag) {
            return this;
        }

        /** done */
        public Builder j(b_2 callback) {
            this.callback = callback;
            return this;
        }

        /** into: shows the text and calls the done callback. */
        public void q(TextView textView) {
            textView.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            if (callback != null) {
                callback.a(true);
            }
        }
    }
}
