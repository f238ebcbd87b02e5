/*
 * Click handler that hides the new-message icon and then shows the room's messages frame.
 * CloseChatListener hides that frame again.
 */
package app.game.room;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class OpenMessagesListener implements View.OnClickListener {
	
	public final MainActivity activity;
	
	public OpenMessagesListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((ImageView)activity.findViewById(R.id.iv_page_room_new_message_icon)).setVisibility(View.GONE);
		((FrameLayout)activity.findViewById(R.id.fl_page_room_messages_c)).setVisibility(View.VISIBLE);
	}
}
