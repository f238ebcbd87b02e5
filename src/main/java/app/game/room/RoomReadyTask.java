package app.game.room;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.widget.TextView;

import app.game.PlayerSeat;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.RoomSurfaceView;

/**
 * @class RoomReadyTask
 * @brief Waits until the room view is no longer busy, then starts the round and updates the room status.
 */
public class RoomReadyTask implements Runnable {
    /**
     * @brief Main activity used to start threads and update views.
     */
    public final MainActivity activity;

    /**
     * @brief Constructs the room-ready task.
     * @param activity Main UI controller.
     */
    public RoomReadyTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Wait while the room view is busy
        RoomSurfaceView rv;
        // Polls every 200 ms. The loop also ends when roomView becomes null, so the lock block
        // below must test it again.
        do {
            try { Thread.sleep(200); }
            catch (InterruptedException e) { e.printStackTrace(); }
            rv = activity.roomView;
        } while (rv != null && rv.isBusy());

        // Starting the room thread and preparing the round both happen while connectionLock is
        // held.
        synchronized (activity.connectionLock) {
            if (activity.roomView != null) {
                // Each card left in the deck adds one to the timeout. For example, a turnTime of
                // 5 with 24 cards gives 29.
                int timeout = activity.turnTime + activity.roomView.getRoomInfo().cardsLeft;
                activity.startRoomThread(timeout);

                activity.roomView.prepareRound();
                PlayerSeat ps = activity.roomView.getSeat(activity.roomView.getRoomInfo().attackIndex);
                // The attacker, whose turn it is, gets turnTime plus its own card count, for example 5
                // + 6 = 11.
                ps.startTimer(activity.turnTime + ps.cardCount);
                activity.roomView.needsRedraw = true;

                // View changes are posted to the UI thread rather than made from this worker
                // thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        TextView tv2 = (TextView) activity.findViewById(R.id.tv_page_room_status_txt2);
                        if (tv2 != null) {
                            tv2.setTextColor(Color.YELLOW);
                            tv2.setText(activity.getString(R.string.txt_101));
                        }
                        if (activity.roomView.getRoomInfo().isHost()) {
                            MainActivity.showRoomButtons(activity, 1);
                        }
                    }
                });

                if (activity.gameSettings.vibrationEnabled) {
                    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(20);
                }
                if (activity.gameSettings.soundEnabled && activity.ambientSoundPlayer != null && !activity.soundMuted) {
                    activity.ambientSoundPlayer.start();
                }
            }
        }
    }
}
