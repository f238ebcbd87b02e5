/*
 * Runs on the UI thread for WaitingUpdater. It makes the waiting-room progress bar visible and
 * sets its maximum, and it does nothing if the bar is absent from the current layout.
 */
package valnera.sk.valnera;

import android.view.View;
import android.widget.ProgressBar;

public class MaxProgressUpdate implements Runnable {
    public final WaitingUpdater updater;
    public final int max;

    public MaxProgressUpdate(WaitingUpdater updater, int max) {
        this.updater = updater;
        this.max = max;
    }

    @Override
    public void run() {
        ProgressBar progressbar = (ProgressBar) updater.activity.findViewById(R.id.pb_page_room_waiting);
        if (progressbar == null) return;
        progressbar.setVisibility(View.VISIBLE);
        progressbar.setMax(max);
    }
}
