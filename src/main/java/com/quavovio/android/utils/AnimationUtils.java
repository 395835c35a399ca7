/*
 * Helpers that play show and hide effects on a single view and set its visibility so it ends up
 * shown or hidden to match. Circular reveals are built in code. Fades and scales are inflated from
 * animator resources, and the get methods return them unstarted so callers can combine or schedule
 * them. Slides use the older view animation system. Most showing effects make the view visible
 * when they begin, and hiding effects hide it only when they finish, so the view stays on screen
 * for the whole exit.
 */
package com.quavovio.android.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.quavovio.android.R;

public class AnimationUtils {

    public static void enterRevealAnimation(final View view) {
        // Centres the reveal on the middle of the measured size, so a 200 by 100 view reveals from
        // (100, 50).
        enterRevealAnimation(view, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
    }

    public static void enterRevealAnimation(final View view, final int cx, final int cy) {
        // Half the larger side, so a 200 by 100 view grows to radius 100.
        final int finalRadius = Math.max(view.getWidth(), view.getHeight()) / 2;
        // The view has to be visible before the reveal starts, otherwise the growing clip would
        // animate a view nobody can see.
        view.setVisibility(View.VISIBLE);
        // Grows a circular clip from radius 0 to finalRadius around (cx, cy).
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        anim.start();
    }

    public static void exitRevealAnimation(final View view) {
        // Uses the same default centre as the reveal, the middle of the measured size.
        exitRevealAnimation(view, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
    }

    public static void exitRevealAnimation(final View view, final int cx, final int cy) {
        // The starting radius uses the width only, so a 200 by 100 view shrinks from radius 100.
        final int initialRadius = view.getWidth() / 2;
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE is set only once the clip has shrunk to nothing, so the view also gives up
                // its layout space after it is hidden.
                view.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    public static void fadeInAnimation(final View view) {
        Animator animator = getFadeInAnimation(view);
        animator.start();
    }

    public static Animator getFadeInAnimation(final View view) {
        // An animator inflated from a resource has no target yet, which is why setTarget is called
        // below before it is returned.
        Animator fadeIn = AnimatorInflater.loadAnimator(view.getContext(), R.animator.fade_in_animator);
        fadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Logger.d("getFadeInAnimation", "getFadeInAnimation started");

                // Visibility is set when the fade starts rather than when it is created, so a
                // delayed or scheduled fade keeps the view hidden until it actually begins.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.d("getFadeInAnimation", "getFadeInAnimation ended");
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Binds the inflated animator to this view; without a target it would change no property.
        fadeIn.setTarget(view);
        return fadeIn;
    }

    public static void fadeOutAnimation(final View view) {
        Animator animator = getFadeOutAnimation(view);
        animator.start();
    }

    public static Animator getFadeOutAnimation(final View view) {
        // Same pattern as the fade-in, but the view is hidden at the end instead of shown at the
        // start.
        Animator fadeOut = AnimatorInflater.loadAnimator(view.getContext(), R.animator.fade_out_animator);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Logger.d("FadeOutAnimation", "FadeOutAnimation started");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.d("FadeOutAnimation", "FadeOutAnimation ended");
                // INVISIBLE, not GONE, keeps the faded view's space in the layout, unlike
                // exitRevealAnimation and slideDownAnimation.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        fadeOut.setTarget(view);
        return fadeOut;
    }

    public static void scaleInAnimation(final View view) {
        Animator animator = getScaleInAnimation(view);
        animator.start();
    }

    public static Animator getScaleInAnimation(final View view) {
        // Inflated without a target; setTarget below binds it to the view.
        Animator scaleIn = AnimatorInflater.loadAnimator(view.getContext(), R.animator.scale_in_animator);
        scaleIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Logger.d("ScaleInAnimation", "ScaleInAnimation started");

                // Shown only when the scale actually starts, as in the fade-in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.d("ScaleInAnimation", "ScaleInAnimation ended");
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleIn.setTarget(view);
        return scaleIn;
    }

    public static void scaleOutAnimation(final View view) {
        Animator animator = getScaleOutAnimation(view);
        animator.start();
    }

    public static Animator getScaleOutAnimation(final View view) {
        Animator scaleOut = AnimatorInflater.loadAnimator(view.getContext(), R.animator.scale_out_animator);
        scaleOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Logger.d("ScaleOutAnimation", "ScaleOutAnimation started");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.d("ScaleOutAnimation", "ScaleOutAnimation ended");
                // Hidden with INVISIBLE after the scale finishes, so the layout keeps its space,
                // as with the fade-out.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleOut.setTarget(view);
        return scaleOut;
    }

    public static void slideUpAnimation(View view) {
        // Calls the platform's view AnimationUtils by its full name because this class has the
        // same simple name; tween animations move only what is drawn, not the view's layout
        // position.
        Animation slide = android.view.animation.AnimationUtils.loadAnimation(view.getContext(),
                R.anim.slide_up);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the slide begins, so the view appears as it starts moving.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slide);
    }

    public static void slideDownAnimation(View view) {
        Animation slide = android.view.animation.AnimationUtils.loadAnimation(view.getContext(),
                R.anim.slide_down);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed from layout only after the slide finishes, so the whole slide stays
                // visible.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slide);
    }

    //only scale animation
    public static void pulseAnimation(View foreground) {
        // A null view is ignored.
        if (foreground == null) {
            return;
        }
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        // prepare appear animation
        foreground.setVisibility(View.VISIBLE);
        // Scale is set to the start value first, so the view does not show at full size for a
        // frame before the set runs.
        foreground.setScaleY(0.1f);
        foreground.setScaleX(0.1f);
        AnimatorSet appearAnimatorSet = new AnimatorSet();
        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(foreground, "scaleY", 0.1f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(decelerateInterpolator);
        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(foreground, "scaleX", 0.1f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(decelerateInterpolator);
        // prepare disappear animation
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(foreground, "scaleY", 1f, 0f);
        scaleDownY.setDuration(300);
        scaleDownY.setInterpolator(accelerateInterpolator);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(foreground, "scaleX", 1f, 0f);
        scaleDownX.setDuration(300);
        scaleDownX.setInterpolator(accelerateInterpolator);
        // play animation
        appearAnimatorSet.playTogether(bounceAnimY, bounceAnimX);
        // The shrink pair starts when bounceAnimY ends. Both grow animators last 300 ms, so the
        // view grows for 300 ms and shrinks for 300 ms, and the pulse takes 600 ms in all.
        appearAnimatorSet.play(scaleDownY).with(scaleDownX).after(bounceAnimY);
        appearAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Scale is left at 0 after the set ends; a later call resets it to 0.1 before
                // starting again.
                foreground.setVisibility(View.GONE);
            }
        });
        appearAnimatorSet.start();
    }
}
