/*
 * Runnable that hides the search tick, passes the request to the SearchRooms fragment's
 * updateRooms, and uses the returned count to show or hide the search wait indicator.
 */
package app.game.room;

import android.view.View;
import android.widget.ImageView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.fragments.SearchRooms;

public class SearchResultTask implements Runnable {
    public final MainActivity activity;
    public final Command request;

    public SearchResultTask(MainActivity activity, Command request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        ImageView tick = (ImageView) activity.findViewById(R.id.iv_page_search_tick);
        if (tick != null) {
            tick.setVisibility(View.GONE);
        }
        SearchRooms rf = (SearchRooms) activity.getSupportFragmentManager().findFragmentById(R.id.page_search_main);
        // If the fragment is not found, only the tick is hidden and the wait indicator stays as it
        // was.
        if (rf != null) {
            // A count above zero hides the wait indicator; zero or a negative count shows it, for
            // example 3 hides it and 0 shows it.
            if (rf.updateRooms(request) > 0) {
                activity.setSearchWaitVisible(false);
            } else {
                activity.setSearchWaitVisible(true);
            }
        }
    }
}
