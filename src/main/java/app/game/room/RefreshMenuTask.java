/*
 * Runnable that redraws the rating list by passing the activity's itemList to showRatingList.
 */
package app.game.room;

import valnera.sk.valnera.MainActivity;

public class RefreshMenuTask implements Runnable{

	public final MainActivity activity;
	
	public RefreshMenuTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showRatingList(activity.itemList);
	}
}
