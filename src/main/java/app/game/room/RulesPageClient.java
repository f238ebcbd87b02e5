/*
 * WebView client that hides the rules page's wait overlay once a page finishes loading. It does
 * nothing when the overlay is absent from the current layout.
 */
package app.game.room;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

public class RulesPageClient extends WebViewClient {
	
	public final MainActivity activity;
	
	public RulesPageClient(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		FrameLayout wait = (FrameLayout)activity.findViewById(R.id.fl_page_rules_wait);
		if(wait != null) {
			wait.setVisibility(View.GONE);
		}
	}
}
