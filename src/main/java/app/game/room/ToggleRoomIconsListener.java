/*
 * Click handler that switches the room icon box between VISIBLE and GONE.
 */
package app.game.room;

import android.view.View;
import android.widget.FrameLayout;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class ToggleRoomIconsListener implements View.OnClickListener {

	public final MainActivity activity;
	
	public ToggleRoomIconsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FrameLayout fLayout = (FrameLayout)activity.findViewById(R.id.fl_page_room_list_icons_box);
		// Only these two states are matched, so an INVISIBLE box or a missing frame is left
		// unchanged.
		if(fLayout != null && fLayout.getVisibility() == View.VISIBLE) {
			fLayout.setVisibility(View.GONE);
		}else if(fLayout != null && fLayout.getVisibility() == View.GONE) {
			fLayout.setVisibility(View.VISIBLE);
		}
	}
}
