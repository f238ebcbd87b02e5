/*
 * Handles the leave button: marks the room inactive, leaves it, refreshes the room buttons,
 * returns to page 4 unless a game is still playing, and clears the room status text.
 */
package app.game.room;

import android.view.View;
import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class LeaveRoomListener implements View.OnClickListener {
    public final MainActivity activity;

    public LeaveRoomListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.roomView.roomActive = false;
        this.activity.leaveRoom();
        MainActivity.updateRoomButtons(this.activity);
        // While a game is playing the page does not change, but the status text is cleared either
        // way.
        if (!this.activity.roomView.isPlaying()) {
            this.activity.showPage(4);
        }
        TextView statusText = (TextView) this.activity.findViewById(R.id.tv_page_room_status_txt2);
        if (statusText != null) {
            statusText.setText("");
        }
    }
}
