/*
 * Runs the shared surface drawing loop for a FireworksSurfaceView and draws each frame by passing
 * the locked canvas to the view's own onDraw.
 */
package app.game.room;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import valnera.sk.valnera.FireworksSurfaceView;

/**
 * Draws the fireworks.
 */
public class AnimationThread extends SurfaceThread {
    public final FireworksSurfaceView view;

    public AnimationThread(FireworksSurfaceView view) {
        super(view.getHolder());
        this.view = view;
    }

    @Override
    @SuppressLint("WrongCall")
    public void drawFrame(Canvas canvas) {
        // The lint suppression is needed because onDraw is called directly on the locked canvas.
        view.onDraw(canvas);
    }
}
