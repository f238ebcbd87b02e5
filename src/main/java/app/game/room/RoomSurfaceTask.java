/*
 * Badge drawable whose recycle hides the surface's menu and passes its tag, cast to int, to
 * onPlayerIdSent.
 */
package app.game.room;

import android.graphics.Bitmap;

import app.graphics.BadgeDrawable;

import valnera.sk.valnera.RoomSurfaceView;

public class RoomSurfaceTask extends BadgeDrawable {

    public final RoomSurfaceView view;

    public RoomSurfaceTask(RoomSurfaceView view, Object obj, Bitmap image, Bitmap mask) {
        super(obj, image, mask);
        this.view = view;
    }

    @Override
    public void recycle() {
        // The menu flag is cleared before the id is sent.
        view.menuVisible = false;
        view.onPlayerIdSent((int) tag);
    }
}
