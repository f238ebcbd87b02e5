/*
 * Runs a drawing loop on a surface. While running, it locks the holder's canvas, lets the subclass
 * draw while holding the holder's monitor, and posts the canvas before sleeping.
 */
package app.game.room;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws a frame on the surface about every 20 ms while running; a null canvas skips the frame.
 */
public abstract class SurfaceThread extends Thread {
    /**
     * Starts false, so it must be set true before start, or run exits at once.
     */
    public volatile boolean running = false;
    public final SurfaceHolder holder;

    public SurfaceThread(SurfaceHolder holder) {
        this.holder = holder;
    }

    public abstract void drawFrame(Canvas canvas);

    @Override
    public void run() {
        while (running) {
            Canvas c = holder.lockCanvas();
            if (c != null) {
                try {
                    synchronized (holder) {
                        drawFrame(c);
                    }
                } finally {
                    // Posting in finally hands the canvas back even when drawFrame throws.
                    holder.unlockCanvasAndPost(c);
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
