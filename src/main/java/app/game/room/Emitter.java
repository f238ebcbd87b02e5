package app.game.room;

/**
 * The point particles start from.
 */
public class Emitter {
    public final float x, y;

    public Emitter(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
