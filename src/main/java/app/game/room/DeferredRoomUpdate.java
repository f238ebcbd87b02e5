/*
 * Holds the same fifteen values as DeferredRoomStart and makes the same showRoomPage call when
 * run; the only difference is that maxPlayers is stored as an int, not a byte.
 */
package app.game.room;

import valnera.sk.valnera.MainActivity;

import java.util.List;

public class DeferredRoomUpdate implements Runnable {
    public final MainActivity activity;
    public final long roomId;
    public final int tableId;
    public final int stakeAmount;
    public final int maxPlayers;
    public final int turnTime;
    public final int minPlayers;
    public final int deckSize;
    public final int scoreLimit;
    public final int timeout;
    public final byte trumpCard;
    /**
     * Only the reference is stored, so the list passed to showRoomPage is whatever the caller's
     * list holds at run time.
     */
    public final List cards;
    public final int score1;
    public final int ownSeat;
    public final int score3;

    /**
     * The order of arguments must match the order used in the showRoomPage call in run.
     */
    public DeferredRoomUpdate(MainActivity activity, long roomId, int tableId, int stakeAmount, int maxPlayers, int turnTime, int minPlayers, int deckSize, int scoreLimit, int timeout, byte trumpCard, List cards, int score1, int ownSeat, int score3) {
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
