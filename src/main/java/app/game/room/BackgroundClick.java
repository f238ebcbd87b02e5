/*
 * Click listener that, when the activity has a room view, calls setBk on it and flags it for
 * redraw.
 */
package app.game.room;

import android.view.View;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.RoomSurfaceView;

public class BackgroundClick implements View.OnClickListener {
    public final MainActivity activity;

    public BackgroundClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RoomSurfaceView rv = activity.roomView;
        if (rv != null) {
            // Both changes happen under drawLock, so other code that locks the same object sees
            // them together, never just one.
            synchronized (rv.drawLock) {
                activity.roomView.setBk();
                activity.roomView.needsRedraw = true;
            }
        }
    }
}
