/*
 * Click handler for the friends search. It checks the typed text, then sends a SEARCH_FRIENDS
 * request whose list holds the account id, the token and the text in that order. Last, it hides
 * the keyboard and shows the waiting overlay.
 */
package app.game.room;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.util.Tools;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

import java.util.ArrayList;

public class FriendsSearchClickListener implements View.OnClickListener {

    public final MainActivity mainActivity;

    public FriendsSearchClickListener(MainActivity mainActivity) { this.mainActivity = mainActivity; }

    @Override
    public void onClick(View v) {
        EditText editText = (EditText) mainActivity.findViewById(R.id.et_page_search_friends_search_txt);
        String txt = editText.getText().toString().trim();
        // Trimmed queries under 3 characters, such as "ab " which trims to 2, only switch the
        // field to the style_edittext_3 background and send nothing.
        if (txt.length() < 3) {
            editText.setBackgroundResource(R.drawable.style_edittext_3);
            return;
        }

        // Switching back to style_edittext_2 undoes the style that a too-short earlier attempt
        // left.
        editText.setBackgroundResource(R.drawable.style_edittext_2);
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(mainActivity.accountInfo.id));
        list.add(String.valueOf(mainActivity.accountInfo.token));
        list.add(txt);
        mainActivity.connection.client.send("SEARCH_FRIENDS",
                list, null, Constants.defaultFlags, 18);
        Tools.hideKeyboard(mainActivity);
        FrameLayout frameLayout =
                (FrameLayout) mainActivity.findViewById(R.id.fl_page_search_friends_wait_loading);
        frameLayout.setVisibility(View.VISIBLE);
    }
}
