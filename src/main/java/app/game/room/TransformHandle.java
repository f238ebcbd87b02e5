package app.game.room;

/**
 * One card of a table pair.
 */
public class TransformHandle {
    public final AnimationFrame frame;

    public TransformHandle(AnimationFrame frame) {
        this.frame = frame;
    }
}
