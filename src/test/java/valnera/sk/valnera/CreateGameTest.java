/*
 * Tests the create-game page and the table search. Every invalid form must show its own error and
 * send nothing, and a valid form with bots must open the room page. The search page must list a
 * peer's table and join it on a tap. expectError clicks create, then checks that the error text is
 * visible and that the wait overlay stayed hidden.
 */
package valnera.sk.valnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import app.game.room.Command;

public class CreateGameTest extends AppCase {

    CheckBox box(int id) {
        return (CheckBox) a.findViewById(id);
    }

    void expectError(int text) {
        a.findViewById(R.id.btn_page_create_new_game_create).performClick();
        TextView error = (TextView) a.findViewById(R.id.tv_page_create_new_game_error_form);
        assertEquals(a.getString(text), error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_page_create_new_game_wait).getVisibility());
    }

    @Test
    public void eachInvalidFormShowsItsMessage() throws Exception {
        // Makes two peers mutual friends of the app's player. Both sides send ADD_FRIEND, then the
        // test waits for the peer's FRIENDS packet, so that the create page later shows two friend
        // checkboxes.
        for (int i = 0; i < 2; i++) {
            Peer friend = new Peer();
            friend.send("ADD_FRIEND", String.valueOf(a.accountInfo.id));
            a.send("ADD_FRIEND", String.valueOf(friend.id));
            friend.expect("FRIENDS");
        }
        waitFor(() -> a.friendsList.size() == 2 && a.friendsList.get(0).status == 1 && a.friendsList.get(1).status == 1);
        // From here on packets are queued instead of sent. The final empty-queue assertion shows
        // that none of the invalid forms reached the server.
        capture();
        a.showPage(3);
        LinearLayout friends = (LinearLayout) a.findViewById(R.id.ll_page_create_new_game_friends);
        assertEquals(2, friends.getChildCount());

        // Three errors in turn: first friends_in_game ticked with no friend chosen, then four
        // players with one friend ticked, then two players with two friends ticked.
        box(R.id.cb_page_create_new_game_friends_in_game).setChecked(true);
        expectError(R.string.txt_76);
        a.findViewById(R.id.tv_page_create_new_game_players_4).performClick();
        a.checkBoxes.get(0).setChecked(true);
        expectError(R.string.txt_77);
        a.findViewById(R.id.tv_page_create_new_game_players_2).performClick();
        a.checkBoxes.get(1).setChecked(true);
        expectError(R.string.txt_78);

        box(R.id.cb_page_create_new_game_friends_in_game).setChecked(false);
        // A balance of 4 is below the stake of 5 that an untouched form uses, as
        // aValidFormOpensTheRoomPage shows.
        a.accountInfo.balance = 4;
        expectError(R.string.txt_79);
        a.accountInfo.balance = 2000;
        // The password box is ticked and the password is two letters padded with spaces.
        box(R.id.cb_page_create_new_game_have_password).setChecked(true);
        ((EditText) a.findViewById(R.id.et_page_create_new_game_password_values)).setText(" ab ");
        expectError(R.string.txt_90);
        assertTrue(a.connection.client.queue.isEmpty());
    }

    @Test
    public void aValidFormOpensTheRoomPage() throws Exception {
        a.showPage(3);
        a.findViewById(R.id.tv_page_create_new_game_players_3).performClick();
        box(R.id.cb_page_create_new_game_with_bots).setChecked(true);
        a.findViewById(R.id.btn_page_create_new_game_create).performClick();
        waitFor(() -> a.currentPage == 2 && a.roomView != null);
        assertEquals(3, a.roomView.getRoomInfo().seats.size());
        // 5 is the stake the form starts with when it is left untouched.
        assertEquals(5, a.roomView.getRoomInfo().stake);
        assertEquals(me().room.id, a.roomView.roomId);
    }

    @Test
    public void aSearchListsTheOpenTablesAndATapJoinsOne() throws Exception {
        Peer host = new Peer();
        // The 2 and the 52 sent here come back later as the row's "1/2" and as the room's deck
        // size of 52.
        host.send("CREATE_ROOM", "40", "2", "52", "1", "1", "0", "0", "", "0", "");
        Command room = host.expect("ROOM");
        a.showPage(4);
        // The wait overlay hides once the answer is shown, and the tick icon stays hidden.
        waitFor(() -> a.findViewById(R.id.fl_page_search_wait).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.iv_page_search_tick).getVisibility());
        LinearLayout list = ((valnera.sk.valnera.fragments.SearchRooms)
                a.getSupportFragmentManager().findFragmentById(R.id.page_search_main)).list;
        TextView row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The trailing space stops Player1 from matching Player12's row. If several rows
            // match, the loop keeps the last one.
            if (list.getChildAt(i) instanceof TextView && ((TextView) list.getChildAt(i)).getText().toString().startsWith("Player" + host.id + " ")) {
                row = (TextView) list.getChildAt(i);
            }
        }
        assertTrue(row.getText().toString().contains("1/2"));
        row.performClick();
        waitFor(() -> a.currentPage == 2 && a.roomView != null);
        assertEquals(Long.parseLong(room.params.get(0)), a.roomView.roomId);
        assertEquals(52, a.roomView.getRoomInfo().deckSize);
    }
}
