/*
 * WebViewClient that hides the rules page's waiting overlay once a page finishes loading.
 */
package app.game.room;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class RulesPageClient2 extends WebViewClient {

    public final MainActivity activity;

    public RulesPageClient2(MainActivity activity) { this.activity = activity; }

    @Override
    public void onPageFinished(WebView view, String url) {
        FrameLayout frameLayout =
                (FrameLayout) activity.findViewById(R.id.fl_page_rules_wait);
        // onPageFinished fires for each finished load, so every navigation hides the overlay
        // again. A missing frame is skipped.
        if (frameLayout != null) frameLayout.setVisibility(View.GONE);
    }
}
