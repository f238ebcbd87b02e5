/*
 * Tests the friend search page and incoming friend requests. texts collects the text of every
 * TextView under a view, so a test can find a name anywhere in a list. search opens page 6, types
 * the query and presses the search button.
 */
package valnera.sk.valnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingDeque;

import app.game.room.Command;
import gameserver.GameServer;

public class FriendsTest extends AppCase {

    static String texts(View v) {
        // Buttons, like any other TextView subclass, end the recursion here and add their own text
        // followed by a newline.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    void search(String query) {
        a.showPage(6);
        ((EditText) a.findViewById(R.id.et_page_search_friends_search_txt)).setText(query);
        a.findViewById(R.id.btn_page_search_friends_search).performClick();
    }

    @Test
    public void aSearchListsTheMatchingPlayersAndHidesTheOverlay() throws Exception {
        String name;
        // The player is added while holding the shared server instance's lock. nanoTime makes the
        // name unique, so players left by earlier tests cannot match.
        synchronized (GameServer.instance) {
            name = GameServer.instance.newPlayer("Zorana" + System.nanoTime(), false).name;
        }
        // The query has mixed case and surrounding spaces, yet the name is found below, which
        // shows the query is trimmed and compared without case.
        search(" zoRana ");
        // The loading overlay appears as soon as the button is clicked, before any answer arrives.
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_page_search_friends_wait_loading).getVisibility());
        LinearLayout list = (LinearLayout) a.findViewById(R.id.ll_page_search_friends_list);
        waitFor(() -> texts(list).contains(name));
        assertEquals(View.GONE, a.findViewById(R.id.fl_page_search_friends_wait_loading).getVisibility());
    }

    @Test
    public void aShortSearchMarksTheFieldAndSendsNothing() throws Exception {
        BlockingDeque<Command> sent = capture();
        // Two letters padded with spaces are too short. Nothing is sent, no overlay appears, and
        // the field gets the style_edittext_3 background.
        search(" ab ");
        assertTrue(sent.isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.fl_page_search_friends_wait_loading).getVisibility());
        assertEquals(R.drawable.style_edittext_3,
                org.robolectric.Shadows.shadowOf(a.findViewById(R.id.et_page_search_friends_search_txt).getBackground()).getCreatedFromResId());
    }

    @Test
    public void addingAFriendShowsTheToast() throws Exception {
        Peer peer = new Peer();
        search("Player" + peer.id);
        LinearLayout list = (LinearLayout) a.findViewById(R.id.ll_page_search_friends_list);
        waitFor(() -> list.getChildCount() > 0);
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        // Clicking child 2 of the first result row sends the request. The test then waits for the
        // txt_86 toast, and param 3 of the peer's FRIENDS packet must read 2.
        waitFor(() -> a.getString(R.string.txt_86).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, peer.expect("FRIENDS").intParam(3));
    }

    @Test
    public void aNewFriendRequestShowsTheAlertIcon() throws Exception {
        Peer peer = new Peer();
        assertEquals(View.GONE, a.findViewById(R.id.iv_page_menu_alarm_new_friends).getVisibility());
        // The peer's request alone, with no reply from the app, raises the menu's alert icon and
        // puts the peer on page 5.
        peer.send("ADD_FRIEND", String.valueOf(a.accountInfo.id));
        waitFor(() -> a.findViewById(R.id.iv_page_menu_alarm_new_friends).getVisibility() == View.VISIBLE);
        a.showPage(5);
        assertTrue(texts(a.findViewById(R.id.ll_page_friends_list)).contains("Player" + peer.id));
    }
}
