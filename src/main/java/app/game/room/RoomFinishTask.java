/*
 * Runnable that hides the waiting time through MainActivity.hideWaitingTime and then clears the
 * second room status line, if that view is present.
 */
package app.game.room;

import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class RoomFinishTask implements Runnable {
    public final MainActivity activity;

    public RoomFinishTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.hideWaitingTime(activity);
        TextView tv2 = (TextView) activity.findViewById(R.id.tv_page_room_status_txt2);
        if (tv2 != null) {
            tv2.setText("");
        }
    }
}
