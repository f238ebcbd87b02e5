/*
 * Runs on the UI thread for WaitingUpdater. It sets the waiting progress bar to millis, cast to
 * int, and the timer label to text. If the timer label is absent from the current layout, it sets
 * the updater's running flag to false instead of writing the text.
 */
package valnera.sk.valnera;

import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressTimeUpdate implements Runnable {
    public final WaitingUpdater updater;
    public final long millis;
    public final String text;

    public ProgressTimeUpdate(WaitingUpdater updater, long millis, String text) {
        this.updater = updater;
        this.millis = millis;
        this.text = text;
    }

    @Override
    public void run() {
        ProgressBar progressbar = (ProgressBar) updater.activity.findViewById(R.id.pb_page_room_waiting);
        if (progressbar != null) {
            progressbar.setProgress((int) millis);
        }

        TextView timerView = (TextView) updater.activity.findViewById(R.id.tv_page_room_waiting_time);
        if (timerView == null) {
            updater.running = false;
            return;
        }
        timerView.setText(text);
    }
}
