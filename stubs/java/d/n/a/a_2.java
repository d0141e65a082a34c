// Stand-in for yanzhenjie's AlertDialog (com.yanzhenjie.alertdialog.AlertDialog), called here by its obfuscated name
// d.n.a.a_2: newBuilder(context) as n, giving a builder over the platform AlertDialog.
package d.n.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class a_2 {

    /** newBuilder */
    public static Builder n(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        /** setMessage */
        public Builder c(String message) {
            builder.setMessage(message);
            return this;
        }

        /** setPositiveButton */
        public Builder t(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** setNegativeButton */
        public Builder B(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
