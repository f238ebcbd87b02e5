package app.game;

import android.graphics.Bitmap;

import valnera.sk.valnera.RoomSurfaceView;

/**
 * A linear sprite mover.
 * This class controls a single bitmap moving across canvas
 */
public class SpriteMover {
    // Current bitmap position when movement is in progress.
    public double x, y;

    // source bitmap.
    public Bitmap sprite;

    // Steps taken so far.
    public int stepCount = 0;

    // Time to keep the sprite after the last step, in millis.
    public long stepLength;

    // Count of steps need to reach target location.
    public int steps = 20;

    // Movement per step.
    public float stepX = 0, stepY = 0;

    // Half of the bitmap width.
    public int cx0 = 0;

    // Half of the bitmap height.
    public int cy0 = 0;

    // Last step time.
    public long lastStepTime;

    // Delay before the movement starts.
    public long startTime;
    public long duration;

    /**
     * Creates a new mover object.
     *
     * @param bitmap source bitmap of the sprite to be moved.
     * @param startX start point X.
     * @param startY start point Y.
     * @param endX   end point X.
     * @param endY   end point Y.
     */
    public SpriteMover(Bitmap bitmap, int startX, int startY, int endX, int endY, long timespan, int steps, long stepLength) {
        // Integer division, so a 5 px wide bitmap gives cx0 = 2.
        cx0 = bitmap.getWidth() / 2;
        cy0 = bitmap.getHeight() / 2;
        x = startX;
        y = startY;
        sprite = bitmap;
        this.steps = steps;

        double dx = endX - startX;
        double dy = endY - startY;
        // When start equals end, dxy is 0 and the direction is taken as none, so the sprite stays.
        double dxy = RoomSurfaceView.distance(startX, startY, endX, endY);

        // Unit direction vector.
        double Kx = dxy == 0 ? 0 : dx / dxy;
        double Ky = dxy == 0 ? 0 : dy / dxy;

        // This equals dx / steps. For example, (0,0) to (100,50) in 20 steps moves (5, 2.5) per
        // step.
        stepX += dxy / (double) this.steps * Kx;
        stepY += dxy / (double) this.steps * Ky;

        startTime = System.currentTimeMillis();
        this.stepLength = stepLength;
        this.duration = timespan;
    }

    /**
     * Returns true while the start delay runs, then makes one step per call, then stays true until
     * stepLength ms after the last step. Speed follows the call rate, not the clock.
     */
    public boolean advance() {
         if (System.currentTimeMillis() - startTime < duration) return true;

        if (stepCount < steps) {
            stepCount++;
            x += stepX;
            y += stepY;
            lastStepTime = System.currentTimeMillis();
            return true;
        }
        // wait after movement cycle
        return (System.currentTimeMillis() - lastStepTime) < stepLength;
    }
}
