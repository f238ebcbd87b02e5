/*
 * Runnable that calls MainActivity.hideRoomButtons for the activity when run.
 */
package app.game.room;

import valnera.sk.valnera.MainActivity;

public class HideRoomButtonsTask implements Runnable {
    public final MainActivity activity;

    public HideRoomButtonsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.hideRoomButtons(activity);
    }
}
