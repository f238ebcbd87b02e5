package app.game;

/**
 * User statistics
 */
public class Stats {

    /**
     * Score value
     */
    public int score;

    /**
     * Rank
     */
    public byte rank;

    /**
     * Level number
     */
    public byte level;

    /**
     * flag, kind and suit are single bytes, each holding -128 to 127.
     */
    public byte flag;

    public byte kind;

    public byte suit;

    /**
     * Timestamp
     */
    public long timestamp;
}
