/*
 * Fades a view out and then hides it, or shows it and fades it in, keeping one static
 * AlphaAnimation per direction. A new call in either direction cancels the previous animation of
 * that direction, even when it ran on another view, so only the latest fade-out and fade-in are
 * tracked.
 */
package cn.dorredor.lawyer.util2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * 工具类
 * 
 */
public class AnimationUtils2 {

    private static AlphaAnimation fadeOutAnimation;

    /**
     * 淡出效果，结束后隐藏view
     * 
     * @param view
     *            需要进行动画的view
     * @param duration
     *            动画持续时间
     */
    public static void fadeOut(final View view, int duration) {
        // A null view or negative duration does nothing; a zero duration is accepted.
        if (view == null || duration < 0)
            return;

        if (fadeOutAnimation != null) {
            fadeOutAnimation.cancel();
            fadeOutAnimation = null;
        }

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(duration);
        // Fill-after holds the view at alpha 0 after the animation ends, until the listener sets
        // it GONE.
        fadeOutAnimation.setFillAfter(true);
        // The end listener holds the view only weakly, so a pending animation does not keep the
        // view reachable; if it has been collected, nothing is hidden.
        final WeakReference<View> viewRef = new WeakReference<View>(view);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                View v = viewRef.get();
                if (v != null)
                    v.setVisibility(View.GONE);
            }
        });
        view.startAnimation(fadeOutAnimation);
    }
    
    private static AlphaAnimation fadeInAnimation;
    
    /**
     * 淡入效果，开始时显示view
     * 
     * @param view
     *            需要进行动画的view
     * @param duration
     *            动画持续时间
     */
    public static void fadeIn(final View view, int duration) {
        if (view == null || duration < 0)
            return;
        
        if (fadeInAnimation != null) {
        	fadeInAnimation.cancel();
        	fadeInAnimation = null;
        }
        
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(duration);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Visibility is switched on at the start, so a GONE view appears at alpha 0 and
				// then fades in.
				view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
        view.startAnimation(fadeInAnimation);
    }
}
