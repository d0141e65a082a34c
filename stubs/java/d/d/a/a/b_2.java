// Stand-in for NewbieGuide (com.app.hubert.guide.NewbieGuide), called here by its obfuscated name d.d.a.a.b_2:
// with(fragment) as d, giving a Builder whose pages the Controller shows over the activity.
package d.d.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import d.d.a.a.f.Controller;
import d.d.a.a.f.a_2;

public class b_2 {

    /** with(fragment) */
    public static Builder d(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    public static class Builder {
        private final Activity activity;
        private final List<a_2> pages = new ArrayList<a_2>();
        private String label = "guide";
        private boolean alwaysShow;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** setLabel: the name under which having shown this guide is remembered. */
        public Builder f(String label) {
            this.label = label;
            return this;
        }

        /** alwaysShow: show even when this label's guide was shown before. */
        public Builder b(boolean always) {
            alwaysShow = always;
            return this;
        }

        /** addGuidePage */
        public Builder a(a_2 page) {
            pages.add(page);
            return this;
        }

        /** show: the first page, unless the guide was shown before and alwaysShow is off. Returns null then. */
        public Controller j() {
            SharedPreferences prefs = activity.getSharedPreferences(Controller.PREFS, Context.MODE_PRIVATE);
            if (pages.isEmpty() || (!alwaysShow && prefs.getInt(label, 0) > 0)) {
                return null;
            }
            Controller controller = new Controller(activity, label, pages);
            controller.r(0);
            return controller;
        }
    }
}
