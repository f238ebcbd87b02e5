/*
 * Runnable that hides the room's add-friend panel, if the layout has it, and then shows a long
 * toast with a string resource.
 */
package app.game.room;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class AddFriendHideTask implements Runnable {
    public final MainActivity activity;

    public AddFriendHideTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LinearLayout addFriend = (LinearLayout) activity.findViewById(R.id.ll_page_room_wait_add_friend);
        // findViewById returns null when the current layout lacks this panel, and in that case the
        // toast still shows.
        if (addFriend != null) {
            addFriend.setVisibility(View.INVISIBLE);
        }
        Toast.makeText(activity, activity.getString(R.string.txt_86), Toast.LENGTH_LONG).show();
    }
}
