package app.game.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import valnera.sk.valnera.MainActivity;

/**
 * Mutes game sound while a call rings or is off-hook, and unmutes it once the phone is idle.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public PhoneStateReceiver(MainActivity activity) { this.activity = activity; }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every broadcast other than a phone-state change is ignored.
        if (intent == null || !intent.getAction().equals("android.intent.action.PHONE_STATE"))
            return;

        String state = null;
        if (intent.hasExtra(TelephonyManager.EXTRA_STATE))
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        // A missing state extra is handled as an outgoing call, and the mute flag is not touched.
        if (state == null) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            String log = "Outgoing number : " + number;
        } else {
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // Ringing and off-hook both mute. Any unknown state leaves the flag as it was.
                activity.soundMuted = true;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                activity.soundMuted = false;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                activity.soundMuted = true;
            }
        }
    }
}
