/*
 * Background render loop for one animated surface view. While running is true, it either idles in
 * one-second naps when paused, or locks the holder's canvas, draws a frame and posts it, then
 * waits 30 ms.
 */
package app.game;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import valnera.sk.valnera.other.BackgroundAnimation1;

public class DrawThread extends Thread {
    public boolean running = false;
    public boolean paused = false;


    public BackgroundAnimation1 view = null;
    public DrawThread(BackgroundAnimation1 view) {
        this.view = view;
    }
    @Override
    @SuppressLint("WrongCall")
    public void run() {
        Canvas c = null;
        // running defaults to false, so it must be set true before start(), or run returns at
        // once; the loop stops only when running is cleared.
        while (running) {
            if (paused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            else {
                try {
                    // The canvas is posted in finally, so a throwing onDraw still releases the
                    // surface lock.
                    c = view.getHolder().lockCanvas();
                    synchronized (view.getHolder()) {
                        view.onDraw(c);
                    }
                } finally {
                    if (c != null) {
                        view.getHolder().unlockCanvasAndPost(c);
                    }
                }
                try {
                    // The 30 ms sleep caps output near 33 frames per second; interrupts are
                    // printed and the loop continues.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
