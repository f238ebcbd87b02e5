/*
 * Animation listener that only reacts when an animation ends, passing the activity to
 * MainActivity.blinkNewMessageIcon; the start and repeat callbacks do nothing.
 */
package app.game.room;

import android.view.animation.Animation;

import valnera.sk.valnera.MainActivity;

public class AnimationEndListener implements Animation.AnimationListener {
    public final MainActivity activity;

    public AnimationEndListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If the finished animation belongs to the blink, this call can start it again on each
        // end.
        MainActivity.blinkNewMessageIcon(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
