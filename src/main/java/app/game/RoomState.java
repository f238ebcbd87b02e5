package app.game;

import app.game.room.AnimationFrame;
import app.Card;
import app.game.room.ImageTransform;

import common.util.AppUtils;

import java.util.ArrayList;

public class RoomState {

    // Seat index to be selected as a target for action in the room
    public int selectedIndex;

    // Attack seat index
    public int attackIndex;

    // Defense seat index
    public int defendIndex;

    // Stake: what a loser pays, and the least balance to stay seated
    public int stake;

    // Round cards counter
    public int counter;

    // Number of waiting cards on table in flow state
    public int pendingCount;


    // Trump card
    public int trumpCard;

    // Max possible count of positions of seats
    public int playersCount;


    // Cards array lock
    public Object playersLock = new Object();

    // Seats array
    public ArrayList<PlayerSeat> seats;


    public Object cardLock = new Object();

    // Cards array
    public ArrayList<Card> cards;


    // Undefended, defended pairs array lock
    public Object tableLock = new Object();

    // Round cards stack on table
    public ArrayList<ImageTransform> pairs;

    // Max cards in hand
    public int maxCards;

    // Max attack cards on table
    public int maxAttacks;

    // Round in progress when true
    public boolean started = false;

    // table identifier
    public int tableId;

    // Current round number
    public int round;

    // Current count of attacks on table
    public int attacksCount;

    // Count of cards in stock
    public int cardsLeft;

    public int deckSize;


    public PlayerSeat ownSeat;

    // Own seat lock
    public Object seatLock = new Object();


    /**
     * Initialize the object with the required defaults.
     */
    public RoomState() {
        // ownSeat is created once here; reset() resets it in place rather than replacing it.
        this.seats = new ArrayList<>();
        this.cards = new ArrayList<>();
        this.pairs = new ArrayList<>();
        this.ownSeat = new PlayerSeat();
    }

    /**
     * Updates the first seat with a matching playerId. If none matches, it prints a stack trace with
     * the id as the cause and returns without throwing.
     */
    public void setCardCount(int playerId, int count) {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).playerId == playerId) {
                seats.get(i).cardCount = count;
                return;
            }
        }
        try {
            throw new Exception("setCountCardsInUser",new Throwable(String.valueOf(playerId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if a card with the same rank as the given card is present on table.
     * @param card card spec
     * @return card found
     */
    public boolean containsCard(int card) {
        // Matches on rank only, checking both attack and defence cards. A card with no frame
        // gives false.
        AnimationFrame needle = AppUtils.getFrame(card);
        if (null == needle) {
            return false;
        }

        for (int i = 0; i < pairs.size(); i++) {
            if (null != pairs.get(i).startHandle && null != pairs.get(i).startHandle.frame && pairs.get(i).startHandle.frame.rank == needle.rank)
                return true;
            if ((null != pairs.get(i).endHandle && null != pairs.get(i).endHandle.frame && pairs.get(i).endHandle.frame.rank == needle.rank))
                return true;
        }

        return false;
    }

    /**
     * An empty seat list counts as all ready.
     */
    public boolean allPlayersReady() {
        for (int i = 0; i < seats.size(); i++) {
            if (!seats.get(i).ready) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts every pair with no defence card, whether or not it has an attack card.
     */
    public int countUndefended() {
        int c = 0;
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).endHandle == null) c++;
        }
        return  c;
    }

    /**
     * Returns the index only when exactly one attack is undefended, and -1 for none or several.
     */
    public int findLoneAttackIndex() {
        int idx = -1;
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).startHandle != null && pairs.get(i).endHandle == null) {
                if (idx == -1) {
                    idx = i;
                }
                else {
                    return -1;
                }
            }
        }
        return idx;
    }

    /**
     * getFrame must return a frame for trumpCard, because trumpFrame is used without a null check.
     * Only attack cards are compared.
     */
    public boolean hasTrumpOnTable() {
        AnimationFrame trumpFrame = AppUtils.getFrame(this.trumpCard);
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).startHandle != null && pairs.get(i).startHandle.frame != null && pairs.get(i).startHandle.frame.suit == trumpFrame.suit) return true;
        }
        return false;
    }

    /**
     * True when the own seat leads the round.
     */
    public boolean isHost() {
        return attackIndex == ownSeat.number;
    }

    /**
     * Clears the state of the table and the seats.
     */
    public void reset() {
        // The lists are replaced rather than cleared, so holders of the old lists keep their
        // contents. The seats list itself is kept; each seat is reset.
        this.trumpCard = 0;
        synchronized (playersLock) {this.cards = new ArrayList<>();}
        synchronized (tableLock) {this.pairs = new ArrayList<>();}
        synchronized (seatLock) {ownSeat.reset();}

        for (int i = 0; i < seats.size(); i++) {
            this.seats.get(i).reset();
        }
    }

    public void clearCardCounts() {
        for (int i = 0; i < this.seats.size(); i++) {
            this.seats.get(i).cardCount = 0;
        }
    }

    public void clearSelections() {
        for (int i = 0; i < this.seats.size(); i++) {
            this.seats.get(i).tip = null;
        }
    }


    /**
     * Finds a pair image handle providing cards matching the specification
     * @param card card spec
     * @return pair image transformation
     */
    public ImageTransform findPairByCardId(int card) {
        // Compares the attack card's id with card and returns the first match, or null. An
        // attack handle must carry a frame.
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).startHandle != null && pairs.get(i).startHandle.frame.cardId == card) {
                return pairs.get(i);
            }
        }
        return null;
    }

    /**
     * Empty tables count as all defended, and pairs without an attack card are ignored.
     */
    public boolean allDefended() {
        boolean allDefended = true;
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).startHandle != null && pairs.get(i).endHandle == null) {
                allDefended = false;
                break;
            }
        }
        return allDefended;
    }

    /**
     * True when no pair holds both cards, including an empty table.
     */
    public boolean noneDefended() {
        boolean noneDefended = true;
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).startHandle != null && pairs.get(i).endHandle != null) {
                noneDefended = false;
                break;
            }
        }
        return noneDefended;
    }


}
