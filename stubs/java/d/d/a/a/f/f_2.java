// Stand-in for NewbieGuide's RelativeGuide (com.app.hubert.guide.model.RelativeGuide), called here by its obfuscated
// name d.d.a.a.f.f_2, with offsetMargin as c and MarginInfo as a_2: a description layout placed beside a
// highlighted view, on the side the gravity names, padding pixels away.
package d.d.a.a.f;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class f_2 {

    /** MarginInfo: the description's left (a) and top (b) margin in the guide, in pixels. */
    public static class a_2 {
        public int a;
        public int b;
    }

    private final int layout;
    private final int gravity;
    private final int padding;

    public f_2(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    /** offsetMargin: lets a subclass move the description or fill it before it is shown. */
    protected void c(a_2 marginInfo, ViewGroup viewGroup, View view) {
    }

    /** Inflates the description into parent beside anchor (a rectangle in parent's coordinates). */
    View place(ViewGroup parent, Rect anchor) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        a_2 info = new a_2();
        switch (gravity) {
            case Gravity.TOP:
                info.a = anchor.left;
                info.b = anchor.top - padding - view.getMeasuredHeight();
                break;
            case Gravity.LEFT:
                info.a = anchor.left - padding - view.getMeasuredWidth();
                info.b = anchor.top;
                break;
            case Gravity.RIGHT:
                info.a = anchor.right + padding;
                info.b = anchor.top;
                break;
            default:
                info.a = anchor.left;
                info.b = anchor.bottom + padding;
                break;
        }
        c(info, parent, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        lp.leftMargin = info.a;
        lp.topMargin = info.b;
        parent.addView(view, lp);
        return view;
    }
}
