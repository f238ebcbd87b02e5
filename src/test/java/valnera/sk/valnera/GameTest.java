/*
 * Plays through a room with bots, covering hand sorting, the packets a played card produces, the
 * end-of-game packet, and a sprite that has no distance to travel. feed passes a hand-built
 * Command straight to the client's handlePacket, so server turns can be scripted without the
 * network, while capture catches what the app sends back. play selects a card by tapping just
 * inside its hand slot, then taps the drop point.
 */
package valnera.sk.valnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingDeque;

import app.game.PlayerSeat;
import app.game.SpriteMover;
import app.game.room.AnimatedText;
import app.game.room.AnimationFrame;
import app.game.room.Command;
import app.game.room.FloatingText;

public class GameTest extends AppCase {

    void enterWithBots(int players) throws Exception {
        a.showPage(3);
        a.findViewById(players == 2 ? R.id.tv_page_create_new_game_players_2 : R.id.tv_page_create_new_game_players_3).performClick();
        ((CheckBox) a.findViewById(R.id.cb_page_create_new_game_with_bots)).setChecked(true);
        a.findViewById(R.id.btn_page_create_new_game_create).performClick();
        // The test waits until the own seat has a nonzero playerId, because the tests read that
        // seat right away.
        waitFor(() -> a.currentPage == 2 && a.roomView != null && a.roomView.getRoomInfo().ownSeat.playerId != 0);
    }

    void feed(String name, Object... params) {
        List<String> list = new ArrayList<>();
        for (Object p : params) list.add(String.valueOf(p));
        // Every param is turned into a string before the Command is built.
        a.connection.client.handlePacket(null, new Command(name, list, null, 0, 18), null, null);
    }

    void feed(String name, byte[] data) {
        a.connection.client.handlePacket(null, new Command(name, null, data, 0, 16), null, null);
    }

    void play(int card, float x, float y) {
        PlayerSeat own = a.roomView.getRoomInfo().ownSeat;
        for (int i = 0; i < own.cards.size(); i++) {
            if (own.cards.get(i).cardId == card) {
                float[] at = a.roomView.handPosition(i, own.cards.size(), false);
                // Taps 2 px inside the slot's top-left corner to select the card. If the card is
                // not in the hand, only the drop tap at the end happens.
                a.roomView.tap(at[0] + 2, at[1] + 2);
            }
        }
        a.roomView.tap(x, y);
    }

    static List<Integer> ranks(List<AnimationFrame> cards, boolean trumps, int trumpSuit) {
        List<Integer> out = new ArrayList<>();
        // Keeps, in hand order, the ranks of the cards whose suit equals the trump suit, or does
        // not equal it when trumps is false.
        for (AnimationFrame c : cards) if ((c.suit == trumpSuit) == trumps) out.add(c.rank);
        return out;
    }

    @Test
    public void theHandIsSortedAndItsTrumpsPlacedAsTheSettingsSay() throws Exception {
        enterWithBots(2);
        a.actionButton.performClick();
        waitFor(() -> a.roomView.getRoomInfo().ownSeat.cards.size() == 6);
        PlayerSeat hand = a.roomView.getRoomInfo().ownSeat;
        int trump = a.roomView.getRoomInfo().trumpCard / 16;
        for (int order = 1; order <= 2; order++) {
            // Order 1 sets trumpPosition to 1 and expects ascending ranks, plain cards first and
            // trumps after. Order 2 sets trumpPosition to 0 and expects descending ranks with
            // trumps first. A null comparator sorts the Integers in ascending order.
            a.gameSettings.sortOrder = order;
            a.gameSettings.trumpPosition = 2 - order;
            a.roomView.onGameStateUpdate();
            List<Integer> plain = ranks(hand.cards, false, trump), trumps = ranks(hand.cards, true, trump);
            plain.sort(order == 1 ? null : (x, y) -> y - x);
            trumps.sort(order == 1 ? null : (x, y) -> y - x);
            List<Integer> expected = new ArrayList<>(order == 1 ? plain : trumps);
            expected.addAll(order == 1 ? trumps : plain);
            List<Integer> shown = new ArrayList<>();
            for (AnimationFrame c : hand.cards) shown.add(c.rank);
            assertEquals(expected, shown);
            // Resorting must keep cardStates the same size as the cards and clear the dirty flag.
            assertEquals(hand.cards.size(), hand.cardStates.size());
            assertTrue(!hand.dirty);
        }
    }

    @Test
    public void aPlayedCardGoesOutAsTheMoveTypeSaysWithItsNumbersInWireOrder() throws Exception {
        enterWithBots(2);
        int me = a.accountInfo.id;
        BlockingDeque<Command> sent = capture();
        // own seat 1 leads against seat 2; trumps are hearts
        feed("DEAL", 1, 1, 2, 4 * 16 + 6, 24, "23,39,55,40,41,42", "", "", "");
        // In the DEAL above, the trump card is 4 * 16 + 6, so trumpCard / 16 gives suit 4, and the
        // hand is a comma list of card ids. Leading drops card 23 on the table centre, and the
        // data carries the player id and then the card id as little-endian ints.
        waitFor(() -> a.roomView.inputEnabled && a.roomView.moveType == 1);
        play(23, a.roomView.centerX, a.roomView.centerY);
        Command attack = sent.poll();
        assertEquals(a.getString(R.string.cmd_6), attack.name);
        ByteBuffer wire = ByteBuffer.wrap(attack.data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(me, wire.getInt());
        assertEquals(23, wire.getInt());

        feed("TURN", 1, 1, 2, 4 * 16 + 6, 24, "39,55,40,41,42", "", "23:0", "");
        // Card 23 now lies on the table as "23:0". On this moveType 2 turn, dropping 39 on the
        // bottom edge sends cmd_7.
        waitFor(() -> a.roomView.inputEnabled && a.roomView.moveType == 2);
        play(39, a.roomView.centerX, a.roomView.height - 1);
        assertEquals(a.getString(R.string.cmd_7), sent.poll().name);

        // now seat 2 attacks with a seven of spades and the own seat defends
        feed("TURN", 1, 2, 1, 4 * 16 + 6, 24, "55,40,41,42", "", "23:0", "");
        waitFor(() -> a.roomView.inputEnabled && a.roomView.moveType == 6);
        // Dropping 41 on pair 0's bounds defends card 23, so the data lists the player, the
        // attacked card and the defending card.
        RectF pair = a.roomView.pairBounds(0, 1);
        play(41, pair.centerX(), pair.centerY());
        Command defend = sent.poll();
        assertEquals(a.getString(R.string.cmd_9), defend.name);
        wire = ByteBuffer.wrap(defend.data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(Arrays.asList(me, 23, 41), Arrays.asList(wire.getInt(), wire.getInt(), wire.getInt()));

        // Input is turned back on by hand, so a card can be played without a new TURN. Card 55
        // dropped at the left edge goes out as cmd_8, with its id after the 4-byte player id.
        a.roomView.inputEnabled = true;
        play(55, 1, a.roomView.centerY);
        Command transfer = sent.poll();
        assertEquals(a.getString(R.string.cmd_8), transfer.name);
        assertEquals(55, ByteBuffer.wrap(transfer.data).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
    }

    byte[] stop(int loserSeat, int balance, int winner, float amount, int other) {
        // 23 bytes in total: three single bytes, the balance, then two entries of player id and
        // amount. Ints use the ByteBuffer default of big-endian and floats are little-endian, so
        // the byte order is switched before each float and switched back before the next int.
        ByteBuffer b = ByteBuffer.allocate(3 + 4 + 16);
        b.put((byte) 0).put((byte) 2).put((byte) loserSeat).putInt(balance);
        b.putInt(winner).order(ByteOrder.LITTLE_ENDIAN).putFloat(amount).order(ByteOrder.BIG_ENDIAN);
        b.putInt(other).order(ByteOrder.LITTLE_ENDIAN).putFloat(0f);
        return b.array();
    }

    @Test
    public void theStopPacketSetsTheBalanceAndShowsTheWinnings() throws Exception {
        enterWithBots(2);
        // The test marks a game as running so the stop has a game to end, then checks that
        // gameRunning is cleared.
        a.roomView.gameRunning = true;
        int bot = a.roomView.getSeat(2).playerId;
        feed("GAME_STOP", stop(2, 2005, a.accountInfo.id, 5.5f, bot));
        waitFor(() -> a.accountInfo.balance == 2005);
        waitFor(() -> {
            synchronized (a.roomView.winnings) {
                // The 5.5 won is shown as an animated text with target 5 and suffix ".5".
                for (AnimatedText t : a.roomView.winnings) if (t.target == 5 && t.suffix.equals(".5")) return true;
            }
            return false;
        });
        assertTrue(!a.roomView.gameRunning);
        assertEquals("STOP_GAME", a.roomView.state);
        // A balance of 2005 brings no dialog; the next test gets one at 3, which is below the
        // stake of 5.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aBalanceBelowTheStakeBringsTheLowBalanceDialog() throws Exception {
        enterWithBots(2);
        int bot = a.roomView.getSeat(2).playerId;
        feed("GAME_STOP", stop(1, 3, bot, 5f, a.accountInfo.id));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.low_balance), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        boolean paid = false;
        synchronized (a.roomView.floatingTexts) {
            // The loss shows as a floating "-5". The player is no longer seated, and only the lose
            // sound is playing.
            for (FloatingText t : a.roomView.floatingTexts) paid |= t.text.equals("-5");
        }
        assertTrue(paid);
        assertTrue(!a.seated);
        assertTrue(a.loseSound.isPlaying() && !a.winSound.isPlaying());
    }

    @Test
    public void aCardMovedToWhereItAlreadyIsStaysThere() {
        // Start and target are the same point, (10, 20), so one advance must leave the sprite
        // there.
        SpriteMover card = new SpriteMover(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 10, 20, 10, 20, 0, 12, 150);
        card.advance();
        assertEquals(10, card.x, 0);
        assertEquals(20, card.y, 0);
    }
}
