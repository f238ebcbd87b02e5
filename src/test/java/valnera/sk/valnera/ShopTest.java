/*
 * Exercises the shop list, the owned-cards tab, the wheel and the rewarded video. Rows are found
 * by tag, and each check waits until the app's state and the server's answers agree. Purchases are
 * checked against both the app's balance and card list and the server's record. Card choices are
 * checked in the options preferences and again after the activity is recreated.
 */
package valnera.sk.valnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.game.room.FloatingText;
import gameserver.GameServer;

public class ShopTest extends AppCase {

    /**
     * Looked up again on every call, because the list's rows can change between calls.
     */
    LinearLayout list() {
        return (LinearLayout) ((FrameLayout) a.findViewById(R.id.fl_page_shop_list)).getChildAt(0);
    }

    /**
     * Gives the first row whose tag equals the given one, or whose tag is a CheckBox carrying that
     * tag, as the owned-tab rows do (the second test reads one). It gives null when nothing
     * matches, and the tests use that to see that a card has left the list.
     */
    View row(Object tag) {
        LinearLayout list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The && binds tighter than ||, and the instanceof test guards the cast.
            if (tag.equals(row.getTag()) || row.getTag() instanceof CheckBox && tag.equals(((CheckBox) row.getTag()).getTag())) return row;
        }
        return null;
    }

    @Test
    public void buyingWithEnoughCoinsMovesTheCardToTheOwnedOnesAndTooFewIsRefused() throws Exception {
        a.showPage(7);
        row(1).performClick();
        // Buying card 1 must leave exactly 500 and an owned list of just [1]. The row leaves the
        // buy list only once the list is redrawn, which the second wait covers.
        waitFor(() -> a.accountInfo.balance == 500 && a.ownedCards.equals(Arrays.asList(1)));
        waitFor(() -> row(1) == null);
        assertEquals("500 coins", ((TextView) a.findViewById(R.id.tv_page_shop_my_balans)).getText().toString());

        // With 500 left, buying card 6 must be refused with the buy_refused toast, and neither the
        // app's balance nor the server's owned list may change.
        row(6).performClick();
        waitFor(() -> a.getString(R.string.buy_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, a.accountInfo.balance);
        assertEquals(Arrays.asList(1), me().owned);

        // The second tab lists owned cards, so card 1 appears there and card 6 does not.
        a.findViewById(R.id.tv_page_shop_tab_2).performClick();
        assertTrue(row(1) != null && row(6) == null);
    }

    @Test
    public void aChosenBonusCardIsKeptUnderKeyEight() throws Exception {
        synchronized (GameServer.instance) {
            // The balance is raised under the server's lock so that it covers both purchases
            // below.
            me().balance = 10000;
        }
        a.showPage(7);
        row(2).performClick();
        waitFor(() -> a.ownedCards.contains(2));
        row(7).performClick();
        waitFor(() -> a.ownedCards.contains(7));
        a.findViewById(R.id.tv_page_shop_tab_2).performClick();
        // In the owned tab, card 7 becomes the bonus card and is stored under key 8. Clicking card
        // 2 afterwards sets the plain card under key 7 and leaves the bonus choice unchanged.
        row(7).performClick();
        assertEquals(7, a.gameSettings.selectedBonusCard);
        assertEquals("7", a.getSharedPreferences("options", 0).getString("8", null));
        assertTrue(((CheckBox) row(7).getTag()).isChecked());
        row(2).performClick();
        assertEquals(2, a.gameSettings.selectedCard);
        assertEquals("2", a.getSharedPreferences("options", 0).getString("7", null));
        assertEquals(7, a.gameSettings.selectedBonusCard);
        // After recreate the choices can only come back from the preferences. controller.get() is
        // read again because a still refers to the old activity.
        controller.recreate();
        assertEquals(7, controller.get().gameSettings.selectedBonusCard);
        assertEquals(2, controller.get().gameSettings.selectedCard);
    }

    @Test
    public void aWheelStoppingOnAPrizeCreditsIt() throws Exception {
        a.showPage(8);
        a.findViewById(R.id.btn_page_add_balans_rulet).performClick();
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
        // The first draw sets the wheel up. The spin start is then moved more than spinDuration
        // into the past, so the next draw finds the spin over at angle 365, which the test expects
        // to land on the prize of 50.
        a.ruletView.onDraw(canvas);
        a.ruletView.angle = 365;
        a.ruletView.spinStartTime = System.currentTimeMillis() - (long) a.ruletView.spinDuration - 1;
        a.ruletView.lastFrameTime = 0;
        a.ruletView.onDraw(canvas);
        // The prize of 50 must reach the balance as 2050 and be shown as rulet_win with 50.
        waitFor(() -> a.accountInfo.balance == 2050);
        assertEquals(a.getString(R.string.rulet_win, 50), ((TextView) a.findViewById(R.id.tv_page_rulet_result_v)).getText().toString());
        View again = a.findViewById(R.id.btn_page_rulet_again);
        assertEquals(View.VISIBLE, again.getVisibility());
        // Clicking again must hide the button and start a new spin at once.
        again.performClick();
        assertEquals(View.GONE, again.getVisibility());
        assertTrue(a.ruletView.spinning);
    }

    @Test
    public void aRewardAddsTwoHundredAndShowsTheFireworks() throws Exception {
        // The ad must report itself loaded before the button is clicked.
        waitFor(() -> a.rewardedVideoAd.isLoaded());
        a.showPage(8);
        a.findViewById(R.id.btn_page_add_balans_video).performClick();
        // The reward must raise the balance by 200 to 2200 and attach the fireworks view. The
        // pending-request flag must be clear once the answer arrives.
        waitFor(() -> a.accountInfo.balance == 2200 && a.fireworksView != null);
        assertTrue(a.fireworksView.getParent() instanceof ViewGroup);
        assertTrue(!a.isRequestPending);

        FireworksSurfaceView view = a.fireworksView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
        // The spark is added while holding the view's sparkLock. The view is then drawn on each
        // poll until its spark list is empty, and the wait fails if the spark never goes away.
        synchronized (view.sparkLock) {
            view.sparks.add(new FloatingText(Typeface.DEFAULT, "*", 10, 10, 20, 0, 1.5f, Color.WHITE, 0, 1, 0));
        }
        waitFor(() -> {
            view.onDraw(canvas);
            return view.sparks.isEmpty();
        });
    }
}
