/*
 * Broadcast receiver that drives the activity's soundMuted flag from phone state. The flag becomes
 * true when the phone rings or goes off-hook and false when it returns to idle.
 */
package app.game.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import valnera.sk.valnera.MainActivity;

public class PhoneStateReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public PhoneStateReceiver(MainActivity activity) { this.activity = activity; }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Null intents and any action other than PHONE_STATE return at once.
        if (intent == null || !intent.getAction().equals("android.intent.action.PHONE_STATE"))
            return;

        String state = null;
        // The extra is read only when present; otherwise state stays null.
        if (intent.hasExtra(TelephonyManager.EXTRA_STATE))
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        // A missing state extra, as on an outgoing call, leaves the mute flag untouched.
        if (state != null) {
            // Any state string other than the three TelephonyManager values also leaves the flag
            // unchanged.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                activity.soundMuted = true;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                activity.soundMuted = false;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                activity.soundMuted = true;
            }
        }
    }
}
