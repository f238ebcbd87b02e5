/*
 * Click listener that sets the table rating user-info frame to GONE; unlike the other tasks here,
 * it does no null check on the lookup.
 */
package app.game.room;

import android.view.View;
import android.widget.FrameLayout;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class RatingInfoHideClick implements View.OnClickListener {
    public final MainActivity activity;

    public RatingInfoHideClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((FrameLayout) activity.findViewById(R.id.fl_table_rating_user_info)).setVisibility(View.GONE);
    }
}
