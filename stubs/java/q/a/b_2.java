// Stand-in for razerdp's BasePopupWindow 1.x (razerdp.basepopup.BasePopupWindow), called here by its
// obfuscated name q.a.b_2. A full-screen platform PopupWindow around the content from d().
package q.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class b_2 implements PopupWindow.OnDismissListener {

    /** OnDismissListener, set with j0. */
    public static abstract class f_2 {
        public abstract void onDismiss();
    }

    private final Activity activity;
    private final View contentView;
    private final Window window;
    private f_2 dismissListener;
    private boolean backPressEnable = true;
    private boolean dismissWhenTouchOutside = true;
    private boolean autoShowInputMethod;
    private boolean wired;
    private boolean dismissing;
    private View pendingParent;
    private View.OnAttachStateChangeListener pendingShow;

    public b_2(Activity context) {
        activity = context;
        // d() runs here, inside the constructor, as the subclasses expect.
        contentView = d();
        window = new Window(contentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setEnterTransition(null);
        window.setExitTransition(null);
        window.setOnDismissListener(this);
    }

    /** onCreatePopupView: the popup's content. */
    public abstract View d();

    /** initAnimaView: the view the show and exit animations run on. */
    public abstract View b();

    /** getClickToDismissView: tapping it dismisses the popup (when c0 allows it). */
    public abstract View p();

    /** initShowAnimation, run on b() when shown. */
    protected abstract Animation P();

    /** initExitAnimation, run on b() before the window closes. */
    protected Animation N() {
        return null;
    }

    /** initExitAnimator, run before the window closes. */
    public Animator O() {
        return null;
    }

    /** initShowAnimator, run when shown. */
    public Animator Q() {
        return null;
    }

    /** createPopupById: inflates a layout, keeping its root's layout params. */
    public View k(int layoutId) {
        return LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
    }

    /** findViewById on the content. */
    public View n(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public Context q() {
        return activity;
    }

    /** Default scale-in animation (from the centre, 300 ms). */
    public Animation s() {
        Animation a = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(300);
        return a;
    }

    /** Default fade-in animation (300 ms). */
    public Animation r() {
        Animation a = new AlphaAnimation(0f, 1f);
        a.setDuration(300);
        return a;
    }

    /** Vertical translate animation, from fromY to toY pixels. */
    public Animation L(int fromY, int toY, int duration) {
        Animation a = new TranslateAnimation(0f, 0f, fromY, toY);
        a.setDuration(duration);
        return a;
    }

    /** Default fade-in animator on the animated view (300 ms). */
    public Animator t() {
        View target = b() != null ? b() : contentView;
        return ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).setDuration(300);
    }

    /** Default tap-to-dismiss view: the whole content. */
    public View F() {
        return contentView;
    }

    public void a0(boolean autoShow) {
        autoShowInputMethod = autoShow;
        window.setInputMethodMode(autoShow ? PopupWindow.INPUT_METHOD_NEEDED : PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        window.setSoftInputMode(autoShow ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    /** Whether the back key dismisses the popup. */
    public void b0(boolean enable) {
        backPressEnable = enable;
    }

    /** Whether a tap on p() dismisses the popup. */
    public void c0(boolean dismiss) {
        dismissWhenTouchOutside = dismiss;
    }

    public void r0(View.OnClickListener listener, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    public void j0(f_2 listener) {
        dismissListener = listener;
    }

    public boolean W() {
        return window.isShowing();
    }

    public PopupWindow getPopupWindow() {
        return window;
    }

    /** showPopupWindow: full screen over the activity. */
    public void u0() {
        showOn(null);
    }

    /** showPopupWindow(anchor): below the anchor. */
    public void w0(View anchor) {
        showOn(anchor);
    }

    public void show() {
        u0();
    }

    public void showPopup() {
        u0();
    }

    public void showPopupWindow() {
        u0();
    }

    /** dismiss: runs the exit animation, if any, then closes the window. */
    public void l() {
        cancelPendingShow();
        if (!window.isShowing() || dismissing) {
            return;
        }
        long delay = 0;
        View anima = b();
        Animation exit = N();
        if (exit != null && anima != null) {
            anima.clearAnimation();
            anima.startAnimation(exit);
            delay = exit.computeDurationHint();
        }
        Animator exitAnimator = O();
        if (exitAnimator != null) {
            exitAnimator.start();
            delay = Math.max(delay, exitAnimator.getTotalDuration());
        }
        if (delay > 0) {
            // Closed by a timer, since view animations only report their end while drawing.
            dismissing = true;
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    window.close();
                }
            }, delay);
        } else {
            window.close();
        }
    }

    public void dismiss() {
        l();
    }

    public void dismissPopup() {
        l();
    }

    /** The window's dismiss listener; hands on to the listener set with j0. */
    @Override
    public void onDismiss() {
        dismissing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /** Whether a back press should leave the popup open although b0 allows dismissing. */
    protected boolean backPressBlocked() {
        return false;
    }

    private void showOn(final View anchor) {
        if (activity.isFinishing() || activity.isDestroyed() || window.isShowing() || contentView == null) {
            return;
        }
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        if (!parent.isAttachedToWindow() || parent.getWindowToken() == null) {
            // Not attached yet (e.g. shown from onCreate): show once the view is attached.
            cancelPendingShow();
            pendingParent = parent;
            pendingShow = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    cancelPendingShow();
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            showOn(anchor);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            parent.addOnAttachStateChangeListener(pendingShow);
            return;
        }
        wireViews();
        if (anchor != null) {
            window.showAsDropDown(anchor);
        } else {
            window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
        View anima = b();
        Animation show = P();
        if (show != null && anima != null) {
            anima.startAnimation(show);
        }
        Animator showAnimator = Q();
        if (showAnimator != null) {
            showAnimator.start();
        }
        if (autoShowInputMethod) {
            final EditText edit = firstEditText(contentView);
            if (edit != null) {
                edit.requestFocus();
                edit.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
            }
        }
    }

    private void cancelPendingShow() {
        if (pendingShow != null) {
            pendingParent.removeOnAttachStateChangeListener(pendingShow);
            pendingShow = null;
            pendingParent = null;
        }
    }

    /**
     * Tap-to-dismiss on p() (unless the subclass already listens to it); taps inside the animated
     * view are kept from reaching it.
     */
    private void wireViews() {
        if (wired) {
            return;
        }
        wired = true;
        View dismissView = p();
        View anima = b();
        if (dismissView != null && !dismissView.hasOnClickListeners()) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissWhenTouchOutside) {
                        l();
                    }
                }
            });
            if (anima != null && anima != dismissView && !anima.isClickable()) {
                anima.setClickable(true);
            }
        }
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = firstEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The platform window. A dismiss it starts itself (the back key) goes through b0 and l(). */
    private class Window extends PopupWindow {
        private boolean closing;

        Window(View content) {
            super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        void close() {
            closing = true;
            try {
                super.dismiss();
            } finally {
                closing = false;
                dismissing = false;
            }
        }

        @Override
        public void dismiss() {
            if (closing) {
                super.dismiss();
            } else if (backPressEnable && !backPressBlocked()) {
                l();
            }
        }
    }
}
