/*
 * Click handler that hides the room user-info panel and resumes the room surface, puts it back on
 * top and flags a redraw.
 */
package app.game.room;

import android.view.View;
import android.widget.FrameLayout;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.RoomSurfaceView;

public class RoomUserInfoCloseListener implements View.OnClickListener {

    public final MainActivity activity;

    public RoomUserInfoCloseListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.fl_page_room_user_info);
        if (frameLayout != null) frameLayout.setVisibility(View.GONE);
        RoomSurfaceView roomSurfaceView = activity.roomView;
        // With no room view only the panel is hidden. setZOrderOnTop(true) places the surface
        // above the window.
        if (roomSurfaceView != null) {
            roomSurfaceView.resumeDrawing();
            roomSurfaceView.setZOrderOnTop(true);
            roomSurfaceView.needsRedraw = true;
        }
    }
}
