/*
 * Runnable that asks MainActivity to refresh its online count when run.
 */
package app.game.room;

import valnera.sk.valnera.MainActivity;

public class ActivityResumeTask implements Runnable {
    public final MainActivity activity;

    public ActivityResumeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateOnlineCount();
    }
}
