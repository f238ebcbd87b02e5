/*
 * Click handler for a pair of tabs: the clicked tab gets the border drawable and dark label text,
 * the other tab loses its background and gets white text, and the activity's selectedTabId is set.
 */
package app.game.room;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class TabSelectListener implements View.OnClickListener {
    public final MainActivity activity;
    public final LinearLayout selectedTab;
    public final LinearLayout otherTab;
    public final TextView selectedLabel;
    public final TextView otherLabel;

    public TabSelectListener(MainActivity activity, LinearLayout selectedTab, LinearLayout otherTab,
                            TextView selectedLabel, TextView otherLabel) {
        this.activity = activity;
        this.selectedTab = selectedTab;
        this.otherTab = otherTab;
        this.selectedLabel = selectedLabel;
        this.otherLabel = otherLabel;
    }

    @Override
    public void onClick(View v) {
        // Highlight selected tab
        selectedTab.setBackgroundResource(R.drawable.style_border);
        // A resource id of 0 removes the other tab's background.
        otherTab.setBackgroundResource(0);

        // Update text colors
        selectedLabel.setTextColor(Color.parseColor("#333333"));
        otherLabel.setTextColor(Color.WHITE);

        // Each instance stores 21 here, whichever tabs it was built with.
        activity.selectedTabId = 21;
    }
}
