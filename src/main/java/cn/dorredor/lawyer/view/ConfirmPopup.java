/*
 * Builds a two-button confirmation popup from the lb_po_offline layout, with an entrance animation
 * that combines r() with a rotating shake. Cancel reports to ConfirmListener and then calls l();
 * OK only shows a toast.
 */
package cn.dorredor.lawyer.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorredor.lawyer.R;

import q.a.b_2;

/**
 * 确认弹窗
 */
public class ConfirmPopup extends b_2 implements View.OnClickListener {

    private TextView cancelView, okView;
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onCancel();
    }

    @Override
    protected Animation P() {
        // false lets each child animation keep its own interpolator, so the cycle interpolator
        // below applies only to the rotation. The rotation turns about the view's centre.
        // CycleInterpolator(5) runs five sine cycles in 400 ms, so the angle swings between -15°
        // and +15° once every 80 ms.
        AnimationSet set = new AnimationSet(false);

        Animation trans = r();
        set.addAnimation(trans);
        Animation animScale = new RotateAnimation(0f, 15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animScale.setInterpolator(new CycleInterpolator(5));
        animScale.setDuration(400);
        set.addAnimation(animScale);

        return set;
    }

    @Override
    public View b() {
        return n(R.id.popup_anima);
    }

    @Override
    public View p() {
        return null;
    }

    @Override
    public View d() {
        return k(R.layout.lb_po_offline);
    }

    public ConfirmPopup(Activity context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
        okView = (TextView) n(R.id.ok);
        cancelView = (TextView) n(R.id.cancel);
        c0(false);
        r0(this, okView, cancelView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // onCancel is called before l(). A null listener throws here.
                listener.onCancel();
                l();
                break;
            case R.id.ok:
                Toast.makeText(q(), "click the ok button", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

}
