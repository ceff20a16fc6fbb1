/*
 * Builds property and view animations that fade and scale views in or out, slide a view sideways
 * by its own width, and swap one view for another. Every alpha animator here comes from
 * setAlphaAnim. When showing, setAlphaAnim also makes the view VISIBLE as soon as the animator is
 * built, before it starts. The swap methods put the hiding and showing animators into one
 * AnimatorSet, so both views shrink and grow at the same moment. Methods that return an animator
 * leave starting it to the caller.
 */
package mobi.welrano.accelerator.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画相关类
 */
public class AnimatorUtil {

    /**
     * Half a second when passed as the millisecond duration that the methods here take.
     */
    public final static int DURATION = 500;

    /**
     * logo切换动画
     */
    public static void startLogoChangeAnim(View vpn_view, View normal_acceleration_view, int duration) {

        // The outgoing view fades from 1 to 0 and shrinks to a point on both axes. Its visibility
        // is never changed, so it stays in the layout at alpha 0.
        ObjectAnimator alpha_hide = setAlphaAnim(vpn_view, false, duration);//透明度
        ObjectAnimator scaleY_hide = ObjectAnimator.ofFloat(vpn_view, "scaleY", 1.0F, 0.0F).setDuration(duration);//长
        ObjectAnimator scaleX_hide = ObjectAnimator.ofFloat(vpn_view, "scaleX", 1.0F, 0.0F).setDuration(duration);//宽

        // Calling setAlphaAnim with true makes normal_acceleration_view VISIBLE here, before the
        // set starts.
        ObjectAnimator alpha_show = setAlphaAnim(normal_acceleration_view, true, duration);//透明度
        ObjectAnimator scaleY_show = ObjectAnimator.ofFloat(normal_acceleration_view, "scaleY", 0.0F, 1.0F).setDuration(duration);
        ObjectAnimator scaleX_show = ObjectAnimator.ofFloat(normal_acceleration_view, "scaleX", 0.0F, 1.0F).setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts all six animators at once. With equal durations they also finish
        // together, so the two views cross-fade and cross-scale.
        animatorSet.playTogether(alpha_hide, alpha_show, scaleY_hide, scaleY_show, scaleX_hide, scaleX_show);
        animatorSet.start();
    }

    /**
     * Pops a view in: it becomes VISIBLE at once, then fades from 0 to 1 while scaling from 0 to 1
     * on both axes.
     */
    public static void showViewWithAnim(View view, int duration) {
        ObjectAnimator alpha = setAlphaAnim(view, true, duration);//透明度
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0F, 1.0F).setDuration(duration);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0F, 1.0F).setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, scaleY, scaleX);
        animatorSet.start();
    }

    //同时缩小隐藏的view并放大显示的view，切换view
    public static void startLogoChangeAnim2(View hide_view, View show_view) {

        // Same swap as startLogoChangeAnim, but all six animators use a fixed 3000 ms duration.
        ObjectAnimator alpha_hide = setAlphaAnim(hide_view, false, 3000);//透明度
        ObjectAnimator scaleY_hide = ObjectAnimator.ofFloat(hide_view, "scaleY", 1.0F, 0.0F).setDuration(3000);//长
        ObjectAnimator scaleX_hide = ObjectAnimator.ofFloat(hide_view, "scaleX", 1.0F, 0.0F).setDuration(3000);//宽

        ObjectAnimator alpha_show = setAlphaAnim(show_view, true, 3000);//透明度
        ObjectAnimator scaleY_show = ObjectAnimator.ofFloat(show_view, "scaleY", 0.0F, 1.0F).setDuration(3000);
        ObjectAnimator scaleX_show = ObjectAnimator.ofFloat(show_view, "scaleX", 0.0F, 1.0F).setDuration(3000);


        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(alpha_hide, alpha_show, scaleY_hide, scaleY_show, scaleX_hide, scaleX_show);


        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Both views are made VISIBLE when the set starts, so hide_view can be seen
                // shrinking even if it was hidden before. show_view was already made visible by
                // setAlphaAnim.
                hide_view.setVisibility(View.VISIBLE);
                show_view.setVisibility(View.VISIBLE);

            }

            // Nothing runs on end, so hide_view is left VISIBLE at alpha 0 and scale 0.
            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();
    }

    /**
     * 平移动画
     *
     * @param view
     * @param isshow true 左向右移动，false 右向左移动
     */
    public static ObjectAnimator setTranslateAnimVertical(View view, boolean isshow) {
        ObjectAnimator animator = null;

        // Slides along the X axis by the view's current width. For a 200 px wide view, showing
        // runs from -200 to 0 over 300 ms, coming in from the left. A view not yet laid out has
        // width 0 and does not move.
        if (isshow) {
            // Showing makes the view VISIBLE now, before the caller starts the returned animator.
            view.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(view, "TranslationX", -view.getWidth(), 0).setDuration(300);
        } else {
            // Hiding slides the view out to the left and leaves its visibility unchanged.
            animator = ObjectAnimator.ofFloat(view, "TranslationX", 0, -view.getWidth()).setDuration(300);
        }

        // The animator is returned unstarted; the caller must start it or add it to a set.
        return animator;

    }

    /**
     * Uses the older view Animation, which moves only where the view is drawn, not its layout
     * position or TranslationX. Visibility is changed from the listener callbacks rather than up
     * front.
     */
    public static void setTranslateAnimVertical2(View view, final boolean isshow) {
        TranslateAnimation animation;
        if (isshow) {
            animation = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        } else {
            animation = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        }
        // Both directions last 300 ms, the same as setTranslateAnimVertical.
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (isshow) {
                    // When showing, the view becomes VISIBLE only once the animation starts, so a
                    // GONE view stays off screen until then.
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isshow) {
                    // On hide the view becomes GONE when the animation ends.
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // startAnimation attaches the animation to the view, and startNow then sets its start time
        // to the current animation time.
        view.startAnimation(animation);
        animation.startNow();
    }

    /**
     * Returns an unstarted alpha animator lasting duration milliseconds: 0 to 1 when showing, 1 to
     * 0 when hiding.
     */
    public static ObjectAnimator setAlphaAnim(final View view, boolean isshow, int duration) {
        ObjectAnimator alpha_anim = null;

        if (isshow) {
            // The view is made VISIBLE when the animator is created, not when it starts. Hiding
            // never touches visibility, so a hidden view ends at alpha 0 but still VISIBLE.
            view.setVisibility(View.VISIBLE);
            alpha_anim = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F).setDuration(duration);
        } else {
            alpha_anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0F).setDuration(duration);
        }
        return alpha_anim;
    }
}
