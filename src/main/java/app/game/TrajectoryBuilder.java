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
     * velocityX and velocityY are read as each particle's start point. The per-step x and y moves
     * are written into scale and rotation.
     */
    public TrajectoryBuilder(int steps, double endX, double endY, List<Particle2> items) {
        this.steps = steps;
        this.items = items;

        // Deltas can be negative and positive
        double vectorX, vectorY, vectorLength, normalizedX, normalizedY;

        for (int i = 0; i < items.size(); i++) {
            vectorX = endX - items.get(i).velocityX;
            vectorY = endY - items.get(i).velocityY;
            vectorLength = RoomSurfaceView.distance(items.get(i).velocityX, items.get(i).velocityY, endX, endY);

            // Length / steps times the unit vector equals delta / steps. For example, a delta of
            // (30, 40) over 10 steps gives (3, 4). A particle already at the end point gives
            // length 0 and stays where it is.
            normalizedX = vectorLength == 0 ? 0 : vectorX / vectorLength;
            normalizedY = vectorLength == 0 ? 0 : vectorY / vectorLength;

            items.get(i).scale = (float) (vectorLength / (double) steps * normalizedX);
            items.get(i).rotation = (float) (vectorLength / (double) steps * normalizedY);
        }
    }


}
