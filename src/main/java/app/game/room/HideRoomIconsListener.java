/*
 * Click handler that hides the room's icon box frame. ToggleRoomIconsListener can show it again.
 */
package app.game.room;

import android.view.View;
import android.widget.FrameLayout;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class HideRoomIconsListener implements View.OnClickListener {

	public final MainActivity activity;
	
	public HideRoomIconsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((FrameLayout)activity.findViewById(R.id.fl_page_room_list_icons_box)).setVisibility(View.GONE);
	}
}
