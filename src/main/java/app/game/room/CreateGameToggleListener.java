/*
 * Change listener that unchecks both the friends-in-game and password boxes whenever the watched
 * button becomes checked while either of them is checked.
 */
package app.game.room;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class CreateGameToggleListener implements CompoundButton.OnCheckedChangeListener{
	
	public final MainActivity activity;
	
	public CreateGameToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	CheckBox cb_friends = (CheckBox)activity.findViewById(R.id.cb_page_create_new_game_friends_in_game);
    	CheckBox cb_password = (CheckBox)activity.findViewById(R.id.cb_page_create_new_game_have_password);
    	// A change to false never triggers the reset, so the unchecks made here cannot start
    	// another reset through this listener.
    	if(cb_friends.isChecked() || cb_password.isChecked()) {
	    	if(isChecked) {
	    		cb_friends.setChecked(false);
	    		cb_password.setChecked(false);
	    	}
    	}
	}
}
