package app.game.room;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import valnera.sk.valnera.MySurfaceView;

/**
 * Draws the view about every 20 ms while running; a null canvas skips the frame.
 */
public class RenderThread extends Thread {
    public boolean running = false;
    public final MySurfaceView view;

    public RenderThread(MySurfaceView view) {
        this.view = view;
    }

    @Override
    @SuppressLint("WrongCall")
    public void run() {
        while (running) {
            Canvas c = view.getHolder().lockCanvas();
            if (c != null) {
                try {
                    synchronized (view.getHolder()) {
                        view.onDraw(c);
                    }
                } finally {
                    view.getHolder().unlockCanvasAndPost(c);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
