/*
 * Draws a fireworks animation of timed rockets and sparks on a SurfaceView. Rockets arrive through
 * addRocket under rocketLock, and onDraw takes the same lock to update, draw and drop them, then
 * sparkLock for sparks. An AnimationThread made with the view is started in surfaceCreated and
 * stopped and joined in surfaceDestroyed. The first frame records the size, plays the launch sound
 * if sound is enabled and calls onFirstDraw; after no rockets remain for 600 ms, onFinished runs
 * once.
 */
package valnera.sk.valnera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.room.AnimationThread;
import app.game.room.FloatingText;
import app.game.room.Rocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FireworksSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Set in surfaceDestroyed so that onDraw returns without drawing; surfaceCreated clears it
     * again.
     */
    public boolean isStopped = false;
    /**
     * True until the first onDraw; nothing sets it back, so the first-frame setup runs once per
     * view.
     */
    public boolean isReady = true;
    public int canvasWidth, canvasHeight;
    public int backgroundColor;

    public MainActivity activity;
    public SurfaceHolder holder;
    public AnimationThread animationThread;

    public Object rocketLock = new Object();
    public List<Rocket> rockets = new ArrayList<>();

    public MediaPlayer launchSound;

    /**
     * isNotified limits onFinished to one call. sleepStartTime holds the deadline of the 600 ms
     * wait, with 0 meaning the wait has not begun, and it is never reset.
     */
    public boolean isNotified = false;
    public long sleepStartTime = 0;

    public List<FloatingText> sparks = new ArrayList<>();
    public Object sparkLock = new Object();

    public FireworksSurfaceView(Context c) {
        super(c);
        activity = (MainActivity) c;
        holder = getHolder();
        holder.addCallback(this);
        launchSound = MediaPlayer.create(c, R.raw.firework);
        launchSound.setVolume(.5F, .5F);
        backgroundColor = Color.parseColor("#373737");
        animationThread = new AnimationThread(this);
    }

    public void addRocket(Rocket rocket) {
        synchronized (rocketLock) {
            rockets.add(rocket);
        }
    }

    /**
     * Draws the current frame of rockets and sparks.
     *
     * @param canvas canvas to be modified
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (isStopped) {
            return;
        }
        super.onDraw(canvas);

        if (isReady) {
            isReady = false;

            canvasWidth = getWidth();
            canvasHeight = getHeight();

            if (activity.gameSettings.soundEnabled && launchSound != null) {
                launchSound.start();
            }

            onFirstDraw();
        }

        canvas.drawColor(backgroundColor);

        synchronized (rocketLock) {
            Iterator<Rocket> itrRockets = rockets.iterator();
            while (itrRockets.hasNext()) {
                Rocket rocket = itrRockets.next();
                if (rocket != null) {
                    // A rocket whose startTime is still ahead stays in the list but is neither
                    // updated nor drawn, which staggers launches.
                    if (System.currentTimeMillis() > rocket.startTime) {
                        // update() returning false ends the rocket: it is drawn once more and
                        // removed through the iterator, which avoids a
                        // ConcurrentModificationException.
                        if (rocket.update()) {
                            rocket.draw(canvas);
                        } else {
                            rocket.draw(canvas);
                            itrRockets.remove();
                        }
                    }
                }
            }
        }

        synchronized (sparkLock) {
            // The size is read once, and retired entries are nulled rather than removed, so
            // indices stay valid in the loop; only sparks past endTime are processed.
            final int countSparks = sparks.size();
            for (int i = 0; i < countSparks; i++) {
                FloatingText spark = sparks.get(i);
                if (spark != null) {
                    if (System.currentTimeMillis() > spark.endTime) {
                        if (!spark.update()) {
                            spark.draw(canvas);
                        } else {
                            sparks.set(i, null);
                        }
                    }
                }
            }
            // A spark that has faded is set to null, and null entries are pruned after the loop.
            sparks.removeAll(Collections.singleton(null));
        }

        // once all rockets are gone, wait 600 ms before reporting the end
        if (!isNotified && rockets.size() == 0) {
            // e.g. if the last rocket is gone on a frame at t=1000, the deadline becomes 1600 and
            // onFinished runs on the first frame after 1600.
            if (sleepStartTime == 0) {
                sleepStartTime = System.currentTimeMillis() + 600;
            } else if (System.currentTimeMillis() > sleepStartTime) {
                isNotified = true;
                onFinished();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        canvasWidth = getWidth();
        canvasHeight = getHeight();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isStopped = false;
        animationThread.running = true;

        // A terminated Thread cannot be started again, so a new AnimationThread replaces it; a
        // thread still in state NEW is started.
        if (animationThread.getState() == Thread.State.TERMINATED) {
            animationThread = new AnimationThread(this);
            animationThread.running = true;
            animationThread.start();
        } else if (animationThread.getState() != Thread.State.RUNNABLE) {
            animationThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Releasing frees the player, and nulling it makes the null check in onDraw skip the sound
        // afterwards.
        if (launchSound != null) {
            launchSound.release();
            launchSound = null;
        }

        isStopped = true;
        animationThread.running = false;
        boolean tryAgain = true;
        // Retries join after each interrupt until the animation thread has ended, so that thread
        // is finished before this callback returns.
        while (tryAgain) {
            try {
                animationThread.join();
                tryAgain = false;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Called once from onDraw after the 600 ms wait; empty here, so subclasses override it.
     */
    public void onFinished() {

    }

    public void onFirstDraw() {

    }

}
