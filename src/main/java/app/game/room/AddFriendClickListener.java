package app.game.room;

import android.view.View;

import valnera.sk.valnera.MainActivity;

/**
 * Sends a friend request for the player id in the clicked view's tag; label names that player.
 */
public class AddFriendClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String label;

    public AddFriendClickListener(MainActivity activity, String label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        activity.send("ADD_FRIEND", String.valueOf(v.getTag()));
    }
}
