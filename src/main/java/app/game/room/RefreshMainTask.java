/*
 * Runnable that calls MainActivity.hideRoomButtons with the held activity when it runs.
 */
package app.game.room;

import valnera.sk.valnera.MainActivity;

public class RefreshMainTask implements Runnable{

	public final MainActivity activity;
	
	public RefreshMainTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.hideRoomButtons(activity);
	}
}
