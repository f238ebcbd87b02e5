/*
 * Tests room features that need a second human player: chat messages and their bubbles, the seat
 * menu and user panel, the background switch, and a click that arrives after leaving the room.
 * enterWithPeer has the app create a room and a Peer join it, and returns once seat 2 is ready.
 * idleFor moves the main looper's clock forward five seconds, so delayed removals run at once.
 */
package valnera.sk.valnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import app.game.PlayerSeat;

public class RoomExtrasTest extends AppCase {

    Peer enterWithPeer() throws Exception {
        a.send("CREATE_ROOM", "5", "3", "36", "1", "1", "0", "0", "", "0", "");
        waitFor(() -> a.currentPage == 2 && a.roomView != null);
        Peer peer = new Peer();
        peer.send("JOIN_ROOM", String.valueOf(a.roomView.roomId));
        // Seat 2 turning ready shows that the app's view of the room has the peer seated.
        waitFor(() -> a.roomView.getSeat(2).ready);
        return peer;
    }

    @Test
    public void aMessageAddsAnItemAndTheIconOpensThePanel() throws Exception {
        Peer peer = enterWithPeer();
        View icon = a.findViewById(R.id.iv_page_room_new_message_icon);
        assertEquals(View.GONE, icon.getVisibility());
        peer.send("MESSAGE", "Good game");
        LinearLayout items = (LinearLayout) a.findViewById(R.id.ll_page_room_messages);
        waitFor(() -> items.getChildCount() == 1);
        assertEquals(View.VISIBLE, icon.getVisibility());
        LinearLayout item = (LinearLayout) items.getChildAt(0);
        // Item child 1 holds "PlayerN: text", and child 0 is the avatar, which becomes a bitmap
        // once it has loaded.
        assertEquals("Player" + peer.id + ": Good game", ((TextView) item.getChildAt(1)).getText().toString());
        waitFor(() -> ((ImageView) item.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // callbacksById entry 1 holds the message's bubble and name label. Both are attached now
        // and must be detached after five seconds of looper time.
        View bubble = a.callbacksById.get(1).primaryView, name = a.callbacksById.get(1).secondaryView;
        assertTrue(bubble.getParent() != null && name.getParent() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(bubble.getParent());
        assertNull(name.getParent());

        icon.performClick();
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_page_room_messages_c).getVisibility());
        a.findViewById(R.id.btn_page_room_messages_close).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.fl_page_room_messages_c).getVisibility());
    }

    @Test
    public void leavingRightAfterAMessageTakesItsBubblesAway() throws Exception {
        Peer peer = enterWithPeer();
        peer.send("MESSAGE", "Bye");
        waitFor(() -> a.callbacksById.get(1) != null);
        View bubble = a.callbacksById.get(1).primaryView;
        // Leaving right away lands on page 4 while the removal is still pending, and the removal
        // must still detach the bubble.
        a.findViewById(R.id.btn_page_room_exit).performClick();
        waitFor(() -> a.currentPage == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(bubble.getParent());
    }

    @Test
    public void theSeatMenuAsksForThePlayersInfoAndClosingResumesDrawing() throws Exception {
        Peer peer = enterWithPeer();
        PlayerSeat seat = a.roomView.getSeat(2);
        waitFor(() -> seat.bounds != null);
        // Tapping the seat's centre opens the seat menu, and its first item is tapped at its
        // centre, offset by the menu's origin.
        a.roomView.tap(seat.bounds.centerX(), seat.bounds.centerY());
        assertTrue(a.roomView.menuVisible);
        RectF item = a.roomView.menuItem.bounds;
        a.roomView.tap(a.roomView.menuX + item.width() / 2, a.roomView.menuY + item.height() / 2);
        View panel = a.findViewById(R.id.fl_page_room_user_info);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Player" + peer.id, ((TextView) a.findViewById(R.id.tv_page_room_user_info_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_page_room_wait_add_friend).getVisibility());
        // Drawing is paused while the user panel is open, and closing the panel resumes drawing
        // and requests a redraw.
        assertTrue(!a.roomView.isDrawing);

        a.findViewById(R.id.btn_page_room_user_info_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(a.roomView.isDrawing && a.roomView.needsRedraw);

        a.findViewById(R.id.btn_page_room_bk).performClick();
        // After the background button and a short idle, the canvas frame has a bitmap background.
        idle(100);
        assertTrue(a.findViewById(R.id.fl_page_room_canvas).getBackground() instanceof BitmapDrawable);

        // a click that arrives after the room has closed
        View close = a.findViewById(R.id.btn_page_room_user_info_close);
        // The close button is kept from the room page and clicked after switching to page 16. The
        // test passes as long as that click throws nothing.
        a.showPage(16);
        close.performClick();
    }
}
