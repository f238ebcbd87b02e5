package app.game.room;

public class Constants {
    /**
     * Flags sent with every packet; no flag is set.
     */
    public static Integer defaultFlags = 0;
}
