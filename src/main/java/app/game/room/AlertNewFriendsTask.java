/*
 * Scans the activity's friends list for an entry with status 2. On the first match it shows the
 * new-friends alarm icon and vibrates. In every case it then redraws the list through showFriends.
 */
package app.game.room;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class AlertNewFriendsTask implements Runnable{

	public final MainActivity activity;
	
	public AlertNewFriendsTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		for(int i=0; i < activity.friendsList.size(); i++) {
			if(activity.friendsList.get(i).status == 2) {
				final ImageView newFriendsIcon = (ImageView)activity.findViewById(R.id.iv_page_menu_alarm_new_friends);
				//show new friend info
				if(newFriendsIcon != null) {
					newFriendsIcon.setVisibility(View.VISIBLE);
				}
				Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(200);
				// The break limits the alert to one icon reveal and one 200 ms vibration, however
				// many entries have status 2.
				break;
			}
		}
		
		activity.showFriends(activity.friendsList);
	}
}
