/*
 * Checks the room page against other players who join over the network. One helper creates a table
 * and waits for the room page, and another gives a new peer a preset score and has it join. The
 * tests then check how seats fill from the room state, how a full table starts and stops its
 * countdown, and what leaving sends and shows. Each step polls with waitFor instead of sleeping,
 * because answers arrive asynchronously.
 */
package valnera.sk.valnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.concurrent.BlockingDeque;

import app.game.PlayerSeat;
import app.game.room.Command;
import gameserver.GameServer;

public class RoomWaitTest extends AppCase {

    /**
     * Sends CREATE_ROOM with the seat count in the second value and all other values fixed, then
     * waits for page 2 with a room view and returns that room's id.
     */
    long create(int players) throws Exception {
        a.send("CREATE_ROOM", "5", String.valueOf(players), "36", "1", "1", "0", "0", "", "0", "");
        waitFor(() -> a.currentPage == 2 && a.roomView != null);
        return a.roomView.roomId;
    }

    /**
     * The score is written to the server's player record while holding the server's lock, so the
     * write cannot interleave with other code that holds it. The record must already exist when
     * the constructor returns, or get gives null and the assignment throws.
     */
    Peer join(long room, int score) throws Exception {
        Peer peer = new Peer();
        synchronized (GameServer.instance) {
            GameServer.instance.players.get(peer.id).score = score;
        }
        peer.send("JOIN_ROOM", String.valueOf(room));
        peer.expect("ROOM");
        return peer;
    }

    @Test
    public void theRoomStateFillsTheSeats() throws Exception {
        long room = create(4);
        Peer one = join(room, 7), two = join(room, 3);
        // The creator holds seat 1 and the joiners take seats 2 and 3 in order. Waiting for seat 3
        // to be ready makes sure the second join has been applied before any seat is read.
        waitFor(() -> a.roomView.getSeat(3).ready);
        PlayerSeat seat2 = a.roomView.getSeat(2), seat3 = a.roomView.getSeat(3), empty = a.roomView.getSeat(4);
        assertEquals("Player" + one.id, seat2.name);
        assertEquals(7, seat2.score);
        assertEquals("Player" + two.id, seat3.name);
        assertEquals(3, seat3.score);
        assertEquals(a.accountInfo.id, a.roomView.getRoomInfo().ownSeat.playerId);
        // sameAs compares the bitmaps' size, config and pixels, not their identity.
        assertNull(a.roomView.getSeat(1).avatar);
        assertTrue(empty.avatar.sameAs(a.roomView.getDefaultAvatar()));
        assertTrue(!empty.ready);
        // Both occupied seats must turn active before their avatar width is checked.
        waitFor(() -> seat2.active && seat3.active);
        assertEquals(a.roomView.avatarWidth, seat2.avatar.getWidth());
        assertEquals(View.GONE, a.findViewById(R.id.tv_page_room_loading).getVisibility());
    }

    @Test
    public void aFullRoomCountsDownAndAnEmptiedOneStops() throws Exception {
        // With two seats, the single join fills the table, and before it the countdown stays
        // hidden.
        long room = create(2);
        assertEquals(View.GONE, a.countdownLayout.getVisibility());
        Peer peer = join(room, 0);
        waitFor(() -> a.countdownLayout.getVisibility() == View.VISIBLE && a.countdownThread != null && a.countdownThread.running);
        // The peer writes the encoded leave command straight to its stream. It uses the same name
        // and type 16 that the last test expects the app to send.
        peer.out.write(new Command(a.getString(R.string.cmd_11), null, null, 0, 16).encode(505));
        // With the peer gone the table is no longer full, so the countdown must hide and its
        // thread stop.
        waitFor(() -> a.countdownLayout.getVisibility() == View.GONE && !a.countdownThread.running);
        assertEquals(a.getString(R.string.txt_47), ((android.widget.TextView) a.findViewById(R.id.tv_page_room_status_txt2)).getText().toString());

        // A second join refills the table and brings the countdown back, and the leave button must
        // then lead to page 4.
        join(room, 0);
        waitFor(() -> a.countdownLayout.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_page_room_leave_game).performClick();
        waitFor(() -> a.currentPage == 4);
        assertNull(me().room);
    }

    @Test
    public void leavingSendsTheCommandAndShowsTheOpenTables() throws Exception {
        create(3);
        BlockingDeque<Command> sent = capture();
        a.findViewById(R.id.btn_page_room_exit).performClick();
        // poll does not wait, so the command must already be queued when performClick returns;
        // otherwise poll gives null and the test fails. The page and room view are likewise
        // checked straight after the click.
        Command leave = sent.poll();
        assertNotNull(leave);
        assertEquals(a.getString(R.string.cmd_11), leave.name);
        assertEquals(16, leave.type);
        assertEquals(4, a.currentPage);
        assertNull(a.roomView);
    }
}
