// Stand-in for NewbieGuide's GuidePage (com.app.hubert.guide.model.GuidePage), called here by its obfuscated name
// d.d.a.a.f.a_2: the views one page highlights, the layout it shows and the listener told when that layout is made.
package d.d.a.a.f;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    /** OnLayoutInflatedListener: given the page's inflated layout and the controller showing it. */
    public interface OnLayoutInflatedListener {
        void onLayoutInflated(View view, Controller controller);
    }

    final List<View> highlights = new ArrayList<View>();
    final List<f_2> guides = new ArrayList<f_2>();
    int layoutRes;
    OnLayoutInflatedListener listener;

    /** newInstance */
    public static a_2 D() {
        return new a_2();
    }

    /** addHighLight(view, relativeGuide): highlights view, with the guide's description placed next to it. */
    public a_2 m(View view, f_2 relativeGuide) {
        highlights.add(view);
        guides.add(relativeGuide);
        return this;
    }

    /** setLayoutRes */
    public a_2 I(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** setOnLayoutInflatedListener */
    public a_2 J(OnLayoutInflatedListener listener) {
        this.listener = listener;
        return this;
    }
}
