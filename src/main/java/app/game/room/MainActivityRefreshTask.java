/*
 * Runnable whose only work is calling MainActivity.hideRoomButtons for the stored activity.
 */
package app.game.room;

import valnera.sk.valnera.MainActivity;

public class MainActivityRefreshTask implements Runnable {

    public final MainActivity activity;

    public MainActivityRefreshTask(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        MainActivity.hideRoomButtons(activity);
    }
}
