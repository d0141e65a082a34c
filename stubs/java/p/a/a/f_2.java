// Stand-in for BadgeView's QBadgeView (q.rorbin.badgeview.QBadgeView), called here by its obfuscated name p.a.a.f_2.
// A red round count shown at the top-right corner of the view it is bound to.
package p.a.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class f_2 extends TextView {

    public f_2(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(dp(10));
        background.setColor(0xFFE84E40);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setPadding(dp(4), 0, dp(4), 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setVisibility(GONE);
    }

    /** setBadgeTextSize(size, isSpValue) */
    public f_2 t(float size, boolean isSp) {
        setTextSize(isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    /** setShowShadow */
    public f_2 q(boolean show) {
        if (show) {
            setShadowLayer(dp(1), 0, dp(1), 0x66000000);
        } else {
            setShadowLayer(0, 0, 0, 0);
        }
        return this;
    }

    /** bindTarget: wraps the target in a frame that also holds this badge at its top-right corner. */
    public f_2 i(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            if (lp != null) {
                parent.addView(frame, index, lp);
            } else {
                parent.addView(frame, index);
            }
        }
        return this;
    }

    /** setBadgeNumber: 0 hides the badge, a negative number shows a dot, above 99 shows "99+". */
    public f_2 l(int number) {
        if (number == 0) {
            setText("");
            setVisibility(GONE);
        } else {
            setText(number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number));
            setVisibility(VISIBLE);
        }
        return this;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
