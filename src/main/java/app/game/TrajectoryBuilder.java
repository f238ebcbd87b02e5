package app.game;

import app.game.room.Particle2;

import valnera.sk.valnera.RoomSurfaceView;

import java.util.List;

/**
 * Computes the per-step movement of particles towards a target point.
 */
public class TrajectoryBuilder {
    public List<Particle2> items;
    public int steps;

    /**
     * Reads each particle's start point and writes its per-step x and y moves.
     */
    public TrajectoryBuilder(int steps, double endX, double endY, List<Particle2> items) {
        this.steps = steps;
        this.items = items;

        // Deltas can be negative and positive
        double vectorX, vectorY, vectorLength, normalizedX, normalizedY;

        for (int i = 0; i < items.size(); i++) {
            vectorX = endX - items.get(i).startX;
            vectorY = endY - items.get(i).startY;
            vectorLength = RoomSurfaceView.distance(items.get(i).startX, items.get(i).startY, endX, endY);

            // Length / steps times the unit vector equals delta / steps. For example, a delta of
            // (30, 40) over 10 steps gives (3, 4). A particle already at the end point gives
            // length 0 and stays where it is.
            normalizedX = vectorLength == 0 ? 0 : vectorX / vectorLength;
            normalizedY = vectorLength == 0 ? 0 : vectorY / vectorLength;

            items.get(i).stepX = (float) (vectorLength / (double) steps * normalizedX);
            items.get(i).stepY = (float) (vectorLength / (double) steps * normalizedY);
        }
    }


}
