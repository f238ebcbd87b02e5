/*
 * Countdown thread tied to a MainActivity instance through activity.super. It overrides
 * showSeconds and showCountdown to post MaxProgressUpdate and ProgressTimeUpdate to the UI thread,
 * so the progress views are changed there.
 */
package valnera.sk.valnera;

public class WaitingUpdater extends MainActivity.CountdownThread {
    public final MainActivity activity;

    public WaitingUpdater(MainActivity activity, int secondsMax) {
        activity.super(secondsMax);
        this.activity = activity;
    }

    @Override
    public void showSeconds(int secondsMax) {
        activity.runOnUiThread(new MaxProgressUpdate(this, secondsMax));
    }

    @Override
    public void showCountdown(String timeText, long progressSeconds) {
        activity.runOnUiThread(new ProgressTimeUpdate(this, progressSeconds, timeText));
    }
}
