package app.game;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.game.room.AnimationFrame;
import app.game.room.CanvasTransform;
import app.game.room.Label;

import common.util.AppUtils;

import java.util.ArrayList;

public class PlayerSeat {

    // Bitmap representing a seat
    public Bitmap avatar = null;

    // Cards of a player
    public ArrayList<AnimationFrame> cards;

    /**
     * Parallel to cards: index i of each list describes the same card. Every method that reorders
     * or removes cards does the same to this list.
     */
    public ArrayList<CanvasTransform> cardStates;

    // Column position for drawing a seat
    public int column;

    // Row position for drawing a seat
    public int row;

    // Ready state for a seat. Ready when true.
    public boolean ready;

    // URL of player avatar
    public String avatarUrl;

    // Passed state of a seat. Passed when true.
    public boolean passed;

    // Taken state of a seat. Taken when true.
    public boolean taken;

    // Skipped state of a seat. Skipped when true.
    public boolean skipped;

    // Player name
    public String name;

    // Player identifier
    public int ownerId;

    public boolean dirty;

    // Tip for selecting player action
    public Label tip;

    // Active when true
    public boolean active;

    public int score;
    public int number;

    // Cards count
    public int cardCount;

    // Clip path needed to specify for bitmap drawing
    public Path path;

    // Id of the player in the seat
    public int playerId;

    // The seat slot
    public int slot;

    public long startTime = 0;
    public long duration = 0;
    public boolean timing = false;

    public boolean visible;

    public boolean highlighted;

    // Avatar bounds needed to detect touch
    public Rect avatarBounds;
    public RectF bounds = null;

    public float timerX, timerY;

    public PlayerSeat() {
        this.cards = new ArrayList<AnimationFrame>();
        this.cardStates = new ArrayList<>();

        this.ready = false;
        this.passed = false;
        this.taken = false;
        this.skipped = false;
        this.dirty = false;
        this.active = false;
        this.cardCount = 0;
        this.highlighted = false;
        this.visible = false;
        this.tip = null;
        this.bounds = null;
        this.path = new Path();
        this.startTime = 0;
        this.duration = 0;
        this.timing = false;
    }

    /**
     * Timer sweep from 0 to 360. For example, a 5 s duration at 2.5 s gives 180. Once elapsed
     * reaches duration it returns 360 and clears timing, so a duration of 0 never divides.
     */
    public int getAngle() {
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= duration) {
            timing = false;
            return 360;
        }
        return (int)(elapsed * 360f / duration);
    }


    /**
     * Moves all cards with the given card's suit to the end of the player's cards array.
     * @param card card spec
     */
    public void moveCardsToEnd(int card) {
        // card must map to a frame. Matches are removed one at a time and the scan restarts,
        // because indices shift after each removal. For example, suits [A,B,A,C] with A give
        // [B,C,A,A].
        AnimationFrame cardFrame = AppUtils.getFrame(card);
        boolean swap;
        ArrayList<AnimationFrame> cardAnimationFrames = new ArrayList<>();
        ArrayList<CanvasTransform> cardStates = new ArrayList<>();

        do {
            swap = false;
            for (int i = 0, l = this.cards.size(); i < l; i++) {
                if (this.cards.get(i).suit == cardFrame.suit) {
                    cardAnimationFrames.add(this.cards.get(i));
                    cardStates.add(this.cardStates.get(i));
                    this.cards.remove(i);
                    this.cardStates.remove(i);
                    swap = true;
                    break;
                }
            }
        } while (swap);

        for (int i = 0; i < cardAnimationFrames.size(); i++) {
            this.cards.add(cardAnimationFrames.get(i));
            this.cardStates.add(cardStates.get(i));
        }
    }

    /**
     * Reset seat cards
     */
    public void reset() {
        // Only the cards and the count are reset. The ready, passed, taken and timer fields keep
        // their values.
        this.cards = new ArrayList<>();
        this.cardStates = new ArrayList<>();
        this.cardCount = 0;
    }


    /**
     * Counts the card states whose visible flag is set.
     */
    public int countSelected() {
        int count = 0;
        for (int i = 0, l = cardStates.size(); i < l; i++) {
            if (cardStates.get(i).visible) {
                count++;
            }
        }
        return count;
    }



    /**
     * Clears the highlight of the seat and the matrices of its cards
     */
    public void clearHighlights() {
        this.highlighted = false;
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).matrix = null;
        }
    }

    /**
     * Sort cards drawn in player's seat in the ascending order
     */
    public void sortAscending() {
        // Exchange sort by rank, O(n²) and not stable. cardStates is swapped alongside so the
        // pairing holds.
        AnimationFrame col0;
        CanvasTransform states0;

        for (int i = 0, l = cards.size(); i < l - 1; i++) {
            for (int j = i + 1; j < l; j++) {
                if (cards.get(i).rank > cards.get(j).rank) {
                    col0 = cards.get(i);
                    states0 = this.cardStates.get(i);
                    cards.set(i, cards.get(j));
                    cards.set(j, col0);
                    this.cardStates.set(i, this.cardStates.get(j));
                    this.cardStates.set(j, states0);
                }
            }
        }
    }


    /**
     * Sort cards drawn in player's seat in the descending order
     */
    public void sortDescending() {
        // The same exchange sort with the comparison reversed; cardStates moves in step.
        AnimationFrame col0;
        CanvasTransform states0;

        for (int i = 0, l = cards.size(); i < l - 1; i++) {
            for (int j = i + 1; j < l; j++) {
                if (cards.get(i).rank < cards.get(j).rank) {
                    col0 = cards.get(i);
                    states0 = this.cardStates.get(i);
                    cards.set(i, cards.get(j));
                    cards.set(j, col0);
                    this.cardStates.set(i, this.cardStates.get(j));
                    this.cardStates.set(j, states0);
                }
            }
        }
    }


    /**
     * Moves all cards with the given card's suit to the begin of the player's cards array.
     * @param card card spec
     */
    public void moveCardsToFront(int card) {
        // Inserting the collected cards in reverse keeps their order at the front. For example,
        // [B,A,C,A] with A gives [A,A,B,C].
        AnimationFrame cardFrame = AppUtils.getFrame(card);
        boolean swap;
        ArrayList<AnimationFrame> cardAnimationFrames = new ArrayList<>();
        ArrayList<CanvasTransform> states = new ArrayList<>();

        do {
            swap = false;
            for (int i = 0; i < this.cards.size(); i++) {
                if (this.cards.get(i).suit == cardFrame.suit) {
                    cardAnimationFrames.add(this.cards.get(i));
                    states.add(this.cardStates.get(i));
                    this.cards.remove(i);
                    this.cardStates.remove(i);
                    swap = true;
                    break;
                }
            }
        } while (swap);

        for (int i = cardAnimationFrames.size() - 1; i >= 0; i--) {
            this.cards.add(0, cardAnimationFrames.get(i));
            this.cardStates.add(0, states.get(i));
        }
    }

    /**
     * Gives each card its transform, so cardStates stays parallel to cards.
     */
    public void arrange() {
        while (cardStates.size() < cards.size()) {
            cardStates.add(new CanvasTransform());
        }
    }

    public void startTimer(int durationSeconds) {
        // int arithmetic, so it overflows past about 2,147,483 seconds.
        duration = durationSeconds * 1000;
        startTime = System.currentTimeMillis();
        timing = true;
    }
}
