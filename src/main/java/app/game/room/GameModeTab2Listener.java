/*
 * Click handler for game mode 2. It stores 2 in mainActivity.gameIndex, styles tabView0 as the
 * selected tab and the other four as plain, and checks the throw-all radio button.
 */
package app.game.room;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class GameModeTab2Listener implements View.OnClickListener {

    public final MainActivity mainActivity;
    public final TextView tabView0;
    public final TextView tabView1;
    public final TextView tabView2;
    public final TextView tabView3;
    public final TextView tabView4;

    public GameModeTab2Listener(MainActivity mainActivity, TextView tabView0, TextView tabView1,
            TextView tabView2, TextView tabView3, TextView tabView4) {
        this.mainActivity = mainActivity;
        this.tabView0 = tabView0;
        this.tabView1 = tabView1;
        this.tabView2 = tabView2;
        this.tabView3 = tabView3;
        this.tabView4 = tabView4;
    }

    @Override
    public void onClick(View v) {
        mainActivity.gameIndex = 2;

        // tabView0 gets the style_border2 background whichever tab was clicked, and resource id 0
        // removes the other views' backgrounds.
        tabView0.setBackgroundResource(R.drawable.style_border2);
        tabView1.setBackgroundResource(0);
        tabView2.setBackgroundResource(0);
        tabView3.setBackgroundResource(0);
        tabView4.setBackgroundResource(0);

        // Colours are parsed on every click: tabView0 becomes #00ff00 and the other four #cccccc.
        tabView0.setTextColor(Color.parseColor("#00ff00"));
        tabView1.setTextColor(Color.parseColor("#cccccc"));
        tabView2.setTextColor(Color.parseColor("#cccccc"));
        tabView3.setTextColor(Color.parseColor("#cccccc"));
        tabView4.setTextColor(Color.parseColor("#cccccc"));

        // The throw-all button is looked up in the activity's current layout and used without a
        // null check, so that layout must contain it.
        RadioButton throwAllButton =
                (RadioButton) mainActivity.findViewById(R.id.rb_page_create_new_game_throw_all);
        throwAllButton.setChecked(true);
    }
}
