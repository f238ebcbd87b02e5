/*
 * Click handler for game mode 3 that works like the mode 2 one. gameIndex becomes 3, tabView0 is
 * marked selected with the other four cleared, and the throw-all radio button is checked.
 */
package app.game.room;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class GameModeTab3Listener implements View.OnClickListener {

    public final MainActivity mainActivity;
    public final TextView tabView0;
    public final TextView tabView1;
    public final TextView tabView2;
    public final TextView tabView3;
    public final TextView tabView4;

    public GameModeTab3Listener(MainActivity mainActivity, TextView tabView0, TextView tabView1,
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
        mainActivity.gameIndex = 3;

        // Background resource 0 clears a view's background, which leaves style_border2 on tabView0
        // alone.
        tabView0.setBackgroundResource(R.drawable.style_border2);
        tabView1.setBackgroundResource(0);
        tabView2.setBackgroundResource(0);
        tabView3.setBackgroundResource(0);
        tabView4.setBackgroundResource(0);

        // The order of the setTextColor calls has no effect: only tabView0 ends up #00ff00 and the
        // rest #cccccc.
        tabView1.setTextColor(Color.parseColor("#cccccc"));
        tabView0.setTextColor(Color.parseColor("#00ff00"));
        tabView2.setTextColor(Color.parseColor("#cccccc"));
        tabView3.setTextColor(Color.parseColor("#cccccc"));
        tabView4.setTextColor(Color.parseColor("#cccccc"));

        // Each click checks throw-all again, whatever was checked before. No null check guards the
        // button, so it must exist in the current layout.
        RadioButton throwAllButton =
                (RadioButton) mainActivity.findViewById(R.id.rb_page_create_new_game_throw_all);
        throwAllButton.setChecked(true);
    }
}
