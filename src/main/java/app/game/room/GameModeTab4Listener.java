/*
 * Click handler for game mode 4. gameIndex becomes 4 and the five tab views are restyled, and the
 * throw-all radio button that modes 2 and 3 check is left untouched.
 */
package app.game.room;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class GameModeTab4Listener implements View.OnClickListener {

    public final MainActivity activity;
    public final TextView tabView0;
    public final TextView tabView1;
    public final TextView tabView2;
    public final TextView tabView3;
    public final TextView tabView4;

    public GameModeTab4Listener(MainActivity activity, TextView tabView0, TextView tabView1,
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
        activity.gameIndex = 4;

        // Only tabView0 keeps a background, style_border2, and resource 0 clears the rest.
        tabView0.setBackgroundResource(R.drawable.style_border2);
        tabView1.setBackgroundResource(0);
        tabView2.setBackgroundResource(0);
        tabView3.setBackgroundResource(0);
        tabView4.setBackgroundResource(0);

        // Whatever the call order, tabView0 ends up #00ff00 and the other four #cccccc, the same
        // look that every mode handler gives.
        tabView1.setTextColor(Color.parseColor("#cccccc"));
        tabView2.setTextColor(Color.parseColor("#cccccc"));
        tabView0.setTextColor(Color.parseColor("#00ff00"));
        tabView3.setTextColor(Color.parseColor("#cccccc"));
        tabView4.setTextColor(Color.parseColor("#cccccc"));
    }
}
