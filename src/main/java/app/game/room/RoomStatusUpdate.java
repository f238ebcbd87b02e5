/*
 * Runnable that sets the second room status line to green with a string resource; it does nothing
 * if that view is not in the layout.
 */
package app.game.room;

import android.graphics.Color;
import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class RoomStatusUpdate implements Runnable {
    public final MainActivity activity;

    public RoomStatusUpdate(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TextView tv2 = (TextView) activity.findViewById(R.id.tv_page_room_status_txt2);
        // The null check lets the task run after the room page is gone without a crash.
        if (tv2 != null) {
            tv2.setTextColor(Color.GREEN);
            tv2.setText(activity.getString(R.string.txt_85));
        }
    }
}
