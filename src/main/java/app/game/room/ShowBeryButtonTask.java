/*
 * Runnable that makes the room's bery button visible. It returns without change when the button is
 * not in the current layout, and as it changes a view it must run on the UI thread.
 */
package app.game.room;

import android.view.View;
import android.widget.Button;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class ShowBeryButtonTask implements Runnable{

	public final MainActivity activity;
	
	public ShowBeryButtonTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final Button beryBtn = (Button)activity.findViewById(R.id.btn_page_room_bery);
		
		if(beryBtn == null) {
			return;
		} else {
			beryBtn.setVisibility(View.VISIBLE);
		}
	}
}
