/*
 * Runnable that hides the room buttons, then empties the second status text, and skips the text
 * when that view is absent.
 */
package app.game.room;

import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class RoomStatusClearTask implements Runnable {

    public final MainActivity main;

    public RoomStatusClearTask(MainActivity main) { this.main = main; }

    @Override
    public void run() {
        MainActivity.hideRoomButtons(main);
        TextView tv =
                (TextView) main.findViewById(R.id.tv_page_room_status_txt2);
        if (tv != null) tv.setText("");
    }
}
