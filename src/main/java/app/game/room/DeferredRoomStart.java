/*
 * Stores every room parameter when it is built, and on run passes them in the same order to
 * MainActivity.showRoomPage, so whoever executes it can make the call later.
 */
package app.game.room;

import valnera.sk.valnera.MainActivity;

import java.util.List;

/**
 * Captures the room parameters so that showRoomPage can run later. Unlike DeferredRoomUpdate,
 * maxPlayers is a byte here.
 */
public class DeferredRoomStart implements Runnable {
    public final MainActivity activity;
    public final long roomId;
    public final int tableId;
    public final int stakeAmount;
    public final byte maxPlayers;
    public final int turnTime;
    public final int minPlayers;
    public final int deckSize;
    public final int scoreLimit;
    public final int timeout;
    public final byte trumpCard;
    /**
     * Keeps the caller's list object itself, so any change made to that list before run is seen by
     * showRoomPage.
     */
    public final List cards;
    public final int score1;
    public final int ownSeat;
    public final int score3;

    /**
     * The parameter order matches the showRoomPage call in run, so a new parameter must be added
     * to the fields, this constructor and run together.
     */
    public DeferredRoomStart(MainActivity activity, long roomId, int tableId, int stakeAmount, byte maxPlayers, int turnTime, int minPlayers, int deckSize, int scoreLimit, int timeout, byte trumpCard, List cards, int score1, int ownSeat, int score3) {
        this.activity = activity;
        this.roomId = roomId;
        this.tableId = tableId;
        this.stakeAmount = stakeAmount;
        this.maxPlayers = maxPlayers;
        this.turnTime = turnTime;
        this.minPlayers = minPlayers;
        this.deckSize = deckSize;
        this.scoreLimit = scoreLimit;
        this.timeout = timeout;
        this.trumpCard = trumpCard;
        this.cards = cards;
        this.score1 = score1;
        this.ownSeat = ownSeat;
        this.score3 = score3;
    }

    @Override
    public void run() {
        MainActivity.showRoomPage(activity, roomId, tableId, stakeAmount, maxPlayers, turnTime, minPlayers, deckSize, scoreLimit, timeout, trumpCard, cards, score1, ownSeat, score3);
    }
}
