/*
 * Runs the shared surface drawing loop for a MySurfaceView and draws each frame by passing the
 * locked canvas to the view's own onDraw.
 */
package app.game.room;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import valnera.sk.valnera.MySurfaceView;

/**
 * Draws the moving rows of tiles.
 */
public class RenderThread extends SurfaceThread {
    public final MySurfaceView view;

    public RenderThread(MySurfaceView view) {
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
