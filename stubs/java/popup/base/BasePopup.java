// Stand-in for the readable twin of razerdp's BasePopupWindow 1.x (popup.base.BasePopup): the same
// popup as q.a.b_2, whose hooks it fills from the readable hooks below.
package popup.base;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public abstract class BasePopup extends q.a.b_2 {

    public BasePopup(Activity activity) {
        super(activity);
    }

    // Readable hooks.

    public abstract View createContentView();

    protected Animation getShowAnimation() {
        return createAnimation();
    }

    protected Animation createAnimation() {
        return null;
    }

    public View getAnimationTarget() {
        return getAnimaView();
    }

    public View getAnimaView() {
        return null;
    }

    public View getDismissView() {
        return getAnimaContainer();
    }

    public View getAnimaContainer() {
        return null;
    }

    /**
     * Handed the exit-animator slot (O), as PriceInputPopup2, a copy of PriceInputPopup, puts the
     * latter's O() body here.
     */
    public Animator getEnterAnimator() {
        return null;
    }

    /** Handed the show-animator slot (Q), matching PriceInputPopup's Q(). */
    public Animator getExitAnimator() {
        return null;
    }

    /** True keeps the popup open on the back key. */
    public boolean isBackPressIntercepted() {
        return false;
    }

    // Hooks of q.a.b_2, filled from the readable ones.

    @Override
    public View d() {
        return createContentView();
    }

    @Override
    public View b() {
        return getAnimationTarget();
    }

    @Override
    public View p() {
        return getDismissView();
    }

    @Override
    protected Animation P() {
        return getShowAnimation();
    }

    @Override
    public Animator O() {
        return getEnterAnimator();
    }

    @Override
    public Animator Q() {
        return getExitAnimator();
    }

    @Override
    protected boolean backPressBlocked() {
        return isBackPressIntercepted();
    }

    // Readable helpers.

    public View findViewById(int id) {
        return n(id);
    }

    public Context getContext() {
        return q();
    }

    public View inflateView(int layoutId) {
        return k(layoutId);
    }

    public View inflateLayout(int layoutId) {
        return k(layoutId);
    }

    public View inflate(int layoutId) {
        return k(layoutId);
    }

    public Animation getDefaultAnimation() {
        return s();
    }

    public Animation getTranslateAnimation(int fromY, int toY, int duration) {
        return L(fromY, toY, duration);
    }

    public Animation createSlideAnimation(int fromY, int toY, int duration) {
        return L(fromY, toY, duration);
    }

    public Animator getDefaultAnimator() {
        return t();
    }

    public View getDefaultDismissView() {
        return F();
    }

    public void setAutoShowInputMethod(boolean autoShow) {
        a0(autoShow);
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        View content = getPopupWindow().getContentView();
        content.setFocusableInTouchMode(true);
        content.setOnKeyListener(listener);
    }
}
