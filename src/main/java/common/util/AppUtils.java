package common.util;

import android.content.res.Resources;

import app.game.room.AnimationFrame;

public class AppUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * A card id is suit * 16 + rank, with suits 1-4 and ranks 2-14 (11 jack ... 14 ace). Any other id
     * gives null.
     */
    public static AnimationFrame getFrame(int card) {
        int suit = card / 16, rank = card % 16;
        if (suit < 1 || suit > 4 || rank < 2 || rank > 14) return null;
        return new AnimationFrame(null, null, card, suit, rank);
    }
}
