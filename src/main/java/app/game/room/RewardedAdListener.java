/*
 * Listener for rewarded-video ad events in which only two callbacks act. onRewarded marks a
 * request as pending, sends the account id, token and amount 200 over the activity's connection,
 * and schedules a delayed state refresh. It then starts loading the next ad.
 * onRewardedVideoAdClosed shows fireworks only while that pending flag is set, and nothing in this
 * file clears the flag.
 */
package app.game.room;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import valnera.sk.valnera.JniApi;
import valnera.sk.valnera.MainActivity;

import java.util.ArrayList;

public class RewardedAdListener implements RewardedVideoAdListener {
    public final MainActivity activity;

    public RewardedAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The fireworks show only when onRewarded has already set the flag.
        if (activity.isRequestPending) {
            activity.showFireworksAnimation();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The flag is set before sending, so a close event that comes after the reward sees it as
        // true.
        activity.isRequestPending = true;
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(activity.accountInfo.id));
        args.add(String.valueOf(activity.accountInfo.token));
        // The arguments are the account id, the session token and the amount 200, all sent as strings.
        args.add(String.valueOf(200));
        // The null argument, Constants.defaultFlags and the value 18 are passed through unchanged
        // to client.send.
        activity.connection.client.send(JniApi.k1(), args, null, Constants.defaultFlags, 18);
        // refreshState runs from the DelayedTask's onWaitComplete, not right away, so the state
        // reloads only after the 800 wait has passed.
        new DelayedTask(800) {
            @Override
            public void onWaitComplete() {
                MainActivity.refreshState(activity);
            }
        }.start();
        // Requests a new ad right after the reward, so another video can be loaded before the next
        // showing.
        AdRequest request = new AdRequest.Builder().build();
        activity.rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", request);
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }
}
