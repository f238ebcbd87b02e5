/*
 * Builds a scrolling list of open game tables from a search answer, and sends JOIN_ROOM with a
 * table's id when its row is tapped. onCreateView has to run first, because it creates the list
 * that updateRooms clears and refills. Before that, or once the fragment has no activity,
 * updateRooms changes nothing and returns 0. refresh sends SEARCH_ROOMS, but only once the account
 * has an id.
 */
package valnera.sk.valnera.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import app.game.room.Command;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

/**
 * The open tables. A search answer carries six values a table: id, host, players seated, seats,
 * stake and deck size; a tap on a table joins it.
 */
public class SearchRooms extends Fragment {
    /**
     * The vertical container that holds the rows. It is created in onCreateView, and the tests
     * read it directly.
     */
    public LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }

    /**
     * Shows the tables the answer lists and returns how many.
     */
    public int updateRooms(Command answer) {
        final MainActivity a = (MainActivity) getActivity();
        if (a == null || list == null) return 0;
        list.removeAllViews();
        int count = 0;
        // Reads only whole groups of six and ignores a short tail. With 13 params the groups start
        // at 0 and 6; at i = 12 the check 17 < 13 fails, so count ends at 2.
        for (int i = 0; i + 5 < answer.params.size(); i += 6, count++) {
            final String roomId = answer.params.get(i);
            TextView row = new TextView(a);
            row.setBackgroundResource(R.drawable.style_select_menu_1);
            row.setTextColor(Color.WHITE);
            row.setTextSize(16);
            // Padding of 10 scaled by screen density, so 20 px at density 2.
            int pad = (int) (10 * a.density);
            row.setPadding(pad, pad, pad, pad);
            row.setText(answer.params.get(i + 1) + "   " + answer.params.get(i + 2) + "/" + answer.params.get(i + 3)
                    + "   " + a.getString(R.string.bet, answer.intParam(i + 4)) + "   " + answer.params.get(i + 5));
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each row captures its own final roomId, so a tap joins that row's table.
                    a.send("JOIN_ROOM", roomId);
                }
            });
            list.addView(row);
            // A grey strip between rows, whose only height is its 1 px of bottom padding.
            TableRow separator = new TableRow(a);
            separator.setBackgroundColor(Color.GRAY);
            separator.setPadding(0, 0, 0, 1);
            list.addView(separator);
        }
        return count;
    }

    /**
     * Asks the server for the open tables again.
     */
    public void refresh() {
        MainActivity a = (MainActivity) getActivity();
        // An id of 0 means sign-in has not finished, so nothing is sent yet.
        if (a != null && a.accountInfo.id != 0) a.send("SEARCH_ROOMS");
    }
}
