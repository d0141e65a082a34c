/*
 * Fades a view with an AlphaAnimation. Showing sets the view VISIBLE and fades from 0 to 1, while
 * hiding sets it INVISIBLE and keeps the default fade from 1 to 0. The visibility changes at once,
 * before the fade starts.
 */
package cn.dorredor.lawyer.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class VisibilityAnimator {

    public enum VisibilityState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    public static void animateVisibility(final View view,
                                         VisibilityState state, long duration) {
        float fromAlpha = 1;
        float toAlpha = 0;
        if (state == VisibilityState.STATE_SHOW) {
            view.setVisibility(View.VISIBLE);
            fromAlpha = 0;
            toAlpha = 1.0f;
        } else if (state == VisibilityState.STATE_HIDDEN) {
            view.setVisibility(View.INVISIBLE);
        } else {
            // 无状态时保持透明
            fromAlpha = 0;
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        // Fill-after keeps the final alpha once the animation finishes, and onAnimationEnd then
        // clears the animation from the view.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }
        });

        // The animation is attached and started right away; the duration is in milliseconds.
        view.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }
}
