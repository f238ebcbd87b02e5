/*
 * Blocks its calling thread, polling every 200 ms until the room view is gone or no longer
 * animating. It then posts a task to the UI thread that shows the bito button.
 */
package app.game.room;

import android.view.View;
import android.widget.Button;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.RoomSurfaceView;

public class ShowBitoButtonTask implements Runnable{

	public final MainActivity activity;
	
	public ShowBitoButtonTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		RoomSurfaceView roomView;
		// wait until the room view has finished animating
		do {
			try { Thread.sleep(200); } catch (InterruptedException e) { e.printStackTrace(); }
			roomView = activity.roomView;
		} while(roomView != null && roomView.isAnimating());
		// If the room view field was cleared while waiting, no button is shown.
		if(activity.roomView == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Button bitoBtn = (Button)activity.findViewById(R.id.btn_page_room_bito);
				
				if(bitoBtn == null) {
					return;
				} else {
					bitoBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
