/*
 * Rebuilds the search-friends list from the activity's messageList. It clears the container, then
 * adds either a padded no-items message or one row per entry. Each row holds an avatar, the
 * entry's name and photoUrl texts, and a plus button tagged with the entry id and wired to an
 * AddFriendClickListener. One-pixel gray TableRows separate the rows. In both branches the loading
 * overlay is hidden at the end; nothing happens when the list container is absent.
 */
package app.game.room;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.game.AvatarInfo;
import app.ui.LayoutFactory;
import valnera.sk.valnera.CardImageLoader;
import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

import java.util.List;

public class FriendsListUpdater implements Runnable{
	
	public final MainActivity activity;
	
	public FriendsListUpdater(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity a = activity;
		List<AvatarInfo> list = a.messageList;
		LinearLayout ll = (LinearLayout) a.findViewById(R.id.ll_page_search_friends_list);
		if(ll != null) {
			// Clearing first keeps repeated runs from appending duplicate rows.
			ll.removeAllViews();
			if(list.size() == 0) {
				TextView noItems = new TextView(a);
				noItems.setTextColor(Color.WHITE);
				noItems.setTypeface(a.defaultTypeface);
				noItems.setTextSize(18);
				noItems.setText(a.getString(R.string.txt_35));
				int pad = (int)(10.0f * a.density);
				// Sizes are given in dp and multiplied by density, so 10 dp at density 2.0 becomes
				// 20 px.
				noItems.setPadding(pad, pad, pad, pad);
				ll.addView(noItems);
				
				a.findViewById(R.id.fl_page_search_friends_wait_loading).setVisibility(View.GONE);
			} else {
				for(int i = 0; i < list.size(); i++) {
					LinearLayout main = new LinearLayout(a);
					main.setOrientation(LinearLayout.HORIZONTAL);
					int rowPadding = (int)(10.0f * a.density);
					main.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
					
					// The avatar height is fixed at 50 dp with a wrapping width.
					// setAdjustViewBounds keeps the image's aspect ratio within that height.
					LinearLayout.LayoutParams Lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(50f * a.density));
					ImageView ava = new ImageView(a);
					ava.setLayoutParams(Lparams);
					// The default image is set first. When the entry has no bitmap, a
					// CardImageLoader thread is started with the list, the index and this view.
					ava.setImageResource(R.drawable.default_avatar);
					ava.setAdjustViewBounds(true);
					if(list.get(i).avatar == null) {
						new CardImageLoader(a, 0L, list, i, ava).start();
					} else {
						ava.setImageBitmap(list.get(i).avatar);
					}
					main.addView(ava);
					
					// Zero width with weight 1 lets the text column take the space left between
					// the avatar and the plus button.
					Lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					Lparams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					Lparams.leftMargin = (int)(10.0f * a.density);
					LinearLayout dataLL = LayoutFactory.createLinearLayout(a, LinearLayout.VERTICAL, Lparams);
					
					Lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					Lparams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					Lparams.leftMargin = (int)(5.0f * a.density);
					LinearLayout topRowLL = LayoutFactory.createLinearLayout(a, LinearLayout.HORIZONTAL, Lparams);
					
					final LinearLayout.LayoutParams Lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					Lparams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					
					final LinearLayout.LayoutParams Lparams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					Lparams3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					Lparams3.leftMargin = (int)(7.0f * a.density);
					
					TextView userName = new TextView(a);
					userName.setTextColor(Color.WHITE);
					userName.setLayoutParams(Lparams2);
					userName.setTextSize(16);
					userName.setTypeface(a.defaultTypeface);
					userName.setText(list.get(i).name);
					topRowLL.addView(userName);
					
					TextView userBalance = new TextView(a);
					userBalance.setTextColor(Color.WHITE);
					userBalance.setLayoutParams(Lparams3);
					userBalance.setTextSize(16);
					userBalance.setTypeface(a.defaultTypeface);
					// The second label shows the entry's photoUrl field as text, 7 dp to the right
					// of the name.
					userBalance.setText(list.get(i).photoUrl);
					topRowLL.addView(userBalance);
					
					dataLL.addView(topRowLL);
					
					main.addView(dataLL);
					
					// Combines the name and photoUrl with a space and passes the result to this
					// row's click listener. It is final because it is built per iteration.
					final String name = list.get(i).name + " " + list.get(i).photoUrl;
					
					Lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					Lparams.gravity = Gravity.CENTER;
					Lparams.rightMargin = (int)(5.0f * a.density);
					ImageView addFriends = new ImageView(a);
					addFriends.setImageResource(R.drawable.style_btn_plus);
					addFriends.setLayoutParams(Lparams);
					addFriends.setClickable(true);
					int padding = (int)(3.0f * a.density);
					addFriends.setPadding(padding, padding, padding, padding);
					// The tag holds this entry's id, so it can be read from the clicked view.
					addFriends.setTag(list.get(i).id);
					addFriends.setOnClickListener(new AddFriendClickListener(a, name));
					main.addView(addFriends);
					
					ll.addView(main);
					
					TableRow tableRow = new TableRow(a);
					tableRow.setBackgroundColor(Color.GRAY);
					// A child-less row with a gray background and 1 px bottom padding forms a thin
					// divider below each entry.
					tableRow.setPadding(0, 0, 0, 1);
					ll.addView(tableRow);
				}
				a.findViewById(R.id.fl_page_search_friends_wait_loading).setVisibility(View.GONE);
			}
		}
	}
}
