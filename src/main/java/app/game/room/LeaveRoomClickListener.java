/*
 * Leave-room click handler. It marks the game stopped, clears the countdown thread's running flag,
 * hides the progress bar and the action button, then sends cmd_11.
 */
package app.game.room;

import android.view.View;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class LeaveRoomClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public LeaveRoomClickListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.gameStopped = true;
        activity.countdownThread.running = false;
        activity.progressBar.setVisibility(View.GONE);
        activity.actionButton.setVisibility(View.GONE);
        // cmd_11 carries neither a string list nor a byte payload.
        activity.connection.client.send(activity.getString(R.string.cmd_11),
                null, null, Constants.defaultFlags, 16);
    }
}
