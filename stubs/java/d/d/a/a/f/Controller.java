// Stand-in for NewbieGuide's Controller (com.app.hubert.guide.core.Controller), with showPage as r. Shows one guide
// page at a time as a dimmed layer over the activity's content, with holes over the highlighted views; a tap on the
// layer goes to the next page, and after the last page the layer is removed and the guide's label remembered.
package d.d.a.a.f;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Controller {
    /** The preferences where each label's show count is kept. */
    public static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final List<a_2> pages;
    private final GuideLayout layer;
    private int current = -1;

    public Controller(Activity activity, String label, List<a_2> pages) {
        this.activity = activity;
        this.label = label;
        this.pages = new ArrayList<a_2>(pages);
        layer = new GuideLayout(activity);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current < Controller.this.pages.size() - 1) {
                    r(current + 1);
                } else {
                    remove();
                }
            }
        });
    }

    /** showPage */
    public void r(int position) {
        if (position < 0 || position >= pages.size()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (layer.getParent() == null) {
            content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        current = position;
        a_2 page = pages.get(position);
        layer.removeAllViews();
        int[] origin = new int[2];
        content.getLocationInWindow(origin);
        List<Rect> holes = new ArrayList<Rect>();
        for (View view : page.highlights) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            int left = at[0] - origin[0];
            int top = at[1] - origin[1];
            holes.add(new Rect(left, top, left + view.getWidth(), top + view.getHeight()));
        }
        layer.holes = holes;
        View inflated = layer;
        if (page.layoutRes != 0) {
            inflated = LayoutInflater.from(activity).inflate(page.layoutRes, layer, false);
            layer.addView(inflated);
        }
        for (int i = 0; i < page.guides.size(); i++) {
            f_2 guide = page.guides.get(i);
            if (guide != null) {
                guide.place(layer, holes.get(i));
            }
        }
        layer.invalidate();
        if (page.listener != null) {
            page.listener.onLayoutInflated(inflated, this);
        }
    }

    /** remove: takes the guide away and remembers that this label's guide was shown. */
    public void remove() {
        if (layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(label, prefs.getInt(label, 0) + 1).apply();
        current = -1;
    }

    /** The dimmed layer, drawn everywhere but over the highlighted views. */
    private static class GuideLayout extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        List<Rect> holes = new ArrayList<Rect>();

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(0xB2000000);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            float r = 8 * getResources().getDisplayMetrics().density;
            for (Rect hole : holes) {
                path.addRoundRect(new RectF(hole), r, r, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }
    }
}
