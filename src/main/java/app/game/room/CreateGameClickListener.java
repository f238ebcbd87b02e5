/*
 * Handles the create-game button. It shows the wait overlay, reads the seek bar, radio groups,
 * check boxes and password, and validates them. On failure it shows a localized error and hides
 * the overlay; otherwise it sends a create-game command with twelve string parameters through the
 * activity's connection client. Every failing check follows the same pattern: error text visible,
 * overlay gone, early return. The overlay therefore stays up only while a request is being sent.
 */
package app.game.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.Tools;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

import java.util.ArrayList;
import java.util.List;

public class CreateGameClickListener implements View.OnClickListener{

	public final MainActivity activity;
	
	public CreateGameClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final FrameLayout wait = (FrameLayout)activity.findViewById(R.id.fl_page_create_new_game_wait);
		final TextView formError = (TextView)activity.findViewById(R.id.tv_page_create_new_game_error_form);
		
		// When the wait overlay is absent, the handler returns before touching any other view.
		if(wait == null) {
			return;
		}
		
		wait.setVisibility(View.VISIBLE);
		formError.setVisibility(View.GONE);
		
		//creating game
		
		final SeekBar steps = (SeekBar)activity.findViewById(R.id.sb_page_create_new_game);
		final RadioGroup radiocards = (RadioGroup)activity.findViewById(R.id.rg_page_create_new_game_count_cards);
		int cards = 0;
		// cards stays 0 if neither card-count button is checked. round defaults to 1 when neither
		// throw option matches.
		switch(radiocards.getCheckedRadioButtonId()) {
		case R.id.rb_page_create_new_game_count_cards_36: cards = 36; break;
		case R.id.rb_page_create_new_game_count_cards_52: cards = 52; break; 
		}
		final RadioGroup rounds = (RadioGroup)activity.findViewById(R.id.rb_page_create_new_game_throw);
		int round = 1;
		switch(rounds.getCheckedRadioButtonId()) {
		case R.id.rb_page_create_new_game_throw_all: round = 1; break;
		case R.id.rb_page_create_new_game_throw_s: round = 2; break; 
		}
		
		final CheckBox havePassword = (CheckBox)activity.findViewById(R.id.cb_page_create_new_game_have_password);
		final CheckBox friendsInGame = (CheckBox)activity.findViewById(R.id.cb_page_create_new_game_friends_in_game);
		final CheckBox withBots = (CheckBox)activity.findViewById(R.id.cb_page_create_new_game_with_bots);
		
		String pass = "";
		if(havePassword.isChecked()) {
			pass = ((EditText)activity.findViewById(R.id.et_page_create_new_game_password_values)).getText().toString().trim();
		}
		// Because pass is trimmed, a checked password box holding only whitespace counts as having
		// no password.
		boolean havePass = (havePassword.isChecked() && pass.length() > 0);
		boolean withBotsB = withBots.isChecked();
		boolean friendsInGameB = friendsInGame.isChecked();
		
		Tools.hideKeyboard(activity);
		List<Integer> selected = new ArrayList<Integer>();
		
		// With friends included, the Integer tags of the checked friend boxes are collected. Their
		// count must equal gameIndex - 1; for example, gameIndex 4 needs exactly 3 selected. Zero,
		// fewer and more each show their own message.
		if(friendsInGame.isChecked()) {
			for(int i = 0; i < activity.checkBoxes.size(); i++) {
				CheckBox checkBox = activity.checkBoxes.get(i);
				if(checkBox.isChecked()) {
					Integer cbTag = (Integer) checkBox.getTag();
					selected.add(cbTag);
				}
			}
			if(selected.size() == 0) {
				formError.setVisibility(View.VISIBLE);
				formError.setText(activity.getString(R.string.txt_76));
				wait.setVisibility(View.GONE);
				return;
			}
			if(selected.size() < activity.gameIndex - 1) {
				formError.setVisibility(View.VISIBLE);
				formError.setText(activity.getString(R.string.txt_77));
				wait.setVisibility(View.GONE);
				return;
			}
			if(selected.size() > activity.gameIndex - 1) {
				formError.setVisibility(View.VISIBLE);
				formError.setText(activity.getString(R.string.txt_78));
				wait.setVisibility(View.GONE);
				return;
			}
		} else {
			// Without friends, a balance below 5 blocks creation.
			if(activity.accountInfo.balance < 5) {
				formError.setVisibility(View.VISIBLE);
				formError.setText(activity.getString(R.string.txt_79));
				wait.setVisibility(View.GONE);
				return;
			}
		}
		
		// This check runs after the friend or balance checks, so a short password is reported only
		// once those pass. For example, "ab" has length 2 and fails.
		if(havePass && pass.length() < 3) {
			formError.setVisibility(View.VISIBLE);
			formError.setText(activity.getString(R.string.txt_90));
			wait.setVisibility(View.GONE);
			return;
		}
		
		ArrayList<String> params = new ArrayList<String>();
		params.add(String.valueOf(activity.accountInfo.id));
		params.add(String.valueOf(activity.accountInfo.token));
		// Seek bar progress is offset by 5, so progress 0 sends 5.
		params.add(String.valueOf(steps.getProgress() + 5));
		params.add(String.valueOf(activity.gameIndex));
		params.add(String.valueOf(cards));
		params.add(String.valueOf(activity.roundNumber));
		params.add(String.valueOf(round));
		params.add(String.valueOf(havePass ? 1 : 0));
		params.add(String.valueOf(withBotsB ? 1 : 0));
		params.add(pass);
		params.add(String.valueOf(friendsInGameB ? 1 : 0));
		// Selected tags are joined with '|', so [7, 12] becomes "7|12". The string is empty when
		// friends are not included.
		params.add(TextUtils.join("|", selected));

		activity.connection.client.send(activity.getString(R.string.cmd_3), params, null, Constants.defaultFlags, 18);
	}
}
