package com.evrotia.go.music.animation;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

/**
 * Show and hide animations of the shell's pages: a fade in or out over the given time, with the
 * listener told when it starts and ends.
 */
public class AnimationHelper {

    public static void animateIn(GLView view, int duration, Animation.AnimationListener listener) {
        start(view, new AlphaAnimation(0f, 1f), duration, listener);
    }

    public static void animateOut(GLView view, int duration, Animation.AnimationListener listener) {
        start(view, new AlphaAnimation(1f, 0f), duration, listener);
    }

    private static void start(GLView view, Animation animation, int duration,
            Animation.AnimationListener listener) {
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
