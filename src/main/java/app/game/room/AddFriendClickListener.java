package app.game.room;

import android.view.View;

import valnera.sk.valnera.MainActivity;

import java.util.ArrayList;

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
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(activity.accountInfo.id));
        list.add(activity.accountInfo.token);
        list.add(String.valueOf(v.getTag()));
        activity.connection.client.send("ADD_FRIEND", list, null, Constants.defaultFlags, 18);
    }
}
