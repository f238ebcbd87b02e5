/*
 * Click listener that resets the roulette page and calls restartSpin on the roulette view; it does
 * nothing while that view is null.
 */
package app.game.room;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class RouletteResetClick implements View.OnClickListener {
    public final MainActivity activity;

    public RouletteResetClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ruletView != null) {
            // Hides the clicked view itself, so it cannot be pressed again until other code makes
            // it visible.
            v.setVisibility(View.GONE);
            FrameLayout fl = (FrameLayout) activity.findViewById(R.id.fl_page_rulet_bk_main);
            if (fl != null) {
                fl.setBackgroundResource(R.drawable.tile_background);
            }
            ((TextView) activity.findViewById(R.id.tv_page_rulet_result_v)).setText("");
            activity.ruletView.restartSpin();
        }
    }
}
