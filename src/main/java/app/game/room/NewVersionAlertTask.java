/*
 * Runnable that shows the new-version alert frame, but only while activity.currentPage is 16. On
 * any other page it does nothing.
 */
package app.game.room;

import android.view.View;
import android.widget.FrameLayout;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class NewVersionAlertTask implements Runnable {

    public final MainActivity activity;

    public NewVersionAlertTask(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        if (activity.currentPage == 16) {
            FrameLayout frameLayout =
                    (FrameLayout) activity.findViewById(R.id.fl_page_menu_alert_new_version_app);
            // A layout without the alert frame is skipped.
            if (frameLayout != null) frameLayout.setVisibility(View.VISIBLE);
        }
    }
}
