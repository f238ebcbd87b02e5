/*
 * Click handler for game mode 6. gameIndex becomes 6, tabView0 is styled as selected and the
 * remaining four tabs are reset, and no radio button is changed.
 */
package app.game.room;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class GameModeTab6Listener implements View.OnClickListener {

    public final MainActivity activity;
    public final TextView tabView0;
    public final TextView tabView1;
    public final TextView tabView2;
    public final TextView tabView3;
    public final TextView tabView4;

    public GameModeTab6Listener(MainActivity activity, TextView tabView0, TextView tabView1,
            TextView tabView2, TextView tabView3, TextView tabView4) {
        this.activity = activity;
        this.tabView0 = tabView0;
        this.tabView1 = tabView1;
        this.tabView2 = tabView2;
        this.tabView3 = tabView3;
        this.tabView4 = tabView4;
    }

    @Override
    public void onClick(View v) {
        activity.gameIndex = 6;

        // Resource 0 clears the other four backgrounds, so only tabView0 keeps style_border2.
        tabView0.setBackgroundResource(R.drawable.style_border2);
        tabView1.setBackgroundResource(0);
        tabView2.setBackgroundResource(0);
        tabView3.setBackgroundResource(0);
        tabView4.setBackgroundResource(0);

        // tabView0 is coloured last here, but each view gets one colour per click, so the order
        // does not matter: #00ff00 for tabView0 and #cccccc for the rest.
        tabView1.setTextColor(Color.parseColor("#cccccc"));
        tabView4.setTextColor(Color.parseColor("#cccccc"));
        tabView2.setTextColor(Color.parseColor("#cccccc"));
        tabView3.setTextColor(Color.parseColor("#cccccc"));
        tabView0.setTextColor(Color.parseColor("#00ff00"));
    }
}
