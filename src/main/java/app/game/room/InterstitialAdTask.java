/*
 * Delayed task that, once its wait ends, builds a default AdRequest and asks the activity's
 * rewardedVideoAd to load it.
 */
package app.game.room;

import com.google.android.gms.ads.AdRequest;

import valnera.sk.valnera.MainActivity;

public class InterstitialAdTask extends DelayedTask {

    public final MainActivity activity;

    public InterstitialAdTask(MainActivity activity, long delayMillis) {
        super(delayMillis);
        this.activity = activity;
    }

    @Override
    public void onWaitComplete() {
        // loadAd is posted with runOnUiThread because onWaitComplete runs on the wait thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest =
                        new AdRequest.Builder().build();
                activity.rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", adRequest);
            }
        });
    }
}
