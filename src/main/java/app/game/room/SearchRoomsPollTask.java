/*
 * Polling loop that calls refresh on the SearchRooms fragment at page_search_main and sleeps 3000
 * ms between calls.
 */
package app.game.room;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;
import valnera.sk.valnera.fragments.SearchRooms;

public class SearchRoomsPollTask implements Runnable {

    public final MainActivity mainActivity;

    public SearchRoomsPollTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        while (true) {
            // The fragment is looked up again on each pass instead of being held, so the loop
            // never refreshes one the manager no longer returns.
            SearchRooms searchRooms =
                    (SearchRooms) mainActivity.getSupportFragmentManager()
                            .findFragmentById(R.id.page_search_main);

            // The loop stops once the fragment is no longer found, or when the thread is
            // interrupted.
            if (searchRooms == null) return;

            searchRooms.refresh();

            try { Thread.sleep(3000); } catch (InterruptedException e) { return; }
        }
    }
}
